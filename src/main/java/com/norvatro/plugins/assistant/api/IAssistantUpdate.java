/*
 * An update command is a type string plus named string properties.
 */
package com.norvatro.plugins.assistant.api;

import java.util.Map;

/**
 * The Assistant update command
 */
public interface IAssistantUpdate {

    String getType();

    String getProperty(String name);

    Map<String, String> getProperties();
}
