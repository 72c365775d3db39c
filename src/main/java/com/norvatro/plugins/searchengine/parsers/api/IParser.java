/*
 * Declares parsing a file content version's input stream into a string, plus a title getter; both
 * may throw a search-engine exception.
 */
package com.norvatro.plugins.searchengine.parsers.api;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;

import java.io.InputStream;

public interface IParser {

    String parse( IFileContentVersion version, InputStream source ) throws SearchEngineException;

    String getTitle() throws SearchEngineException;

}
