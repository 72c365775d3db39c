/*
 * Opens a local file in the office with extra properties passed in a map, and lists the file
 * extensions it supports.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

import com.norvatro.assistant.filesystem.store.local.api.LocalFile;

import java.util.HashMap;
import java.util.List;

public interface IOOoDocumentController {

    void openDocument(LocalFile file, HashMap<String, Object> additionalProperties) throws Exception;

    List<String> getSupportedExtensions();
}
