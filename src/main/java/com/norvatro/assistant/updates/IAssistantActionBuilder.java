/*
 * Declares a factory that builds an action from string parameters.
 */
package com.norvatro.assistant.updates;

import java.util.Map;

public interface IAssistantActionBuilder {
    IAssistantAction buildAction(Map<String,String> params);
}
