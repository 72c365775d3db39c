/*
 * Extends an application with the ability to open local files, with or without a property map. It
 * also reports which file extensions it supports and which it prefers.
 */
package com.norvatro.assistant.integration;

import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.offices.api.FileOpenerException;

import java.util.HashMap;
import java.util.List;

public interface FileHandlingApplication extends Application  {

    void openFile(LocalFile file) throws FileOpenerException;

    void openFile(LocalFile file, HashMap<String, Object> properties) throws FileOpenerException;

    List<String> getSupportedExtensions();

    List<String> getPreferredExtensions();

}
