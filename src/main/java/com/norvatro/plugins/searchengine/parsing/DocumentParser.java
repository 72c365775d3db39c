/*
 * Extracts the text of a stored file version by choosing a concrete parser for the file's type and
 * giving it the stored contents. If no parser accepts the type, the result is null. If the chosen
 * parser fails, the failure is logged and the result is also null, so the file can still be
 * indexed without content. Failures while reading from storage are passed on to the caller.
 */
package com.norvatro.plugins.searchengine.parsing;

import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;
import com.norvatro.plugins.searchengine.parsers.api.IParser;
import com.norvatro.services.ServiceLocator;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Parser that selects a concrete parser for the file's type and feeds it the stored contents.
 */
public class DocumentParser extends AbstractParser {
    
    private static final Logger logger = Logger.getLogger(DocumentParser.class);

    public String parse(final IFileContentVersion fileVersion) throws SearchEngineException {
        
        InputStream in = null;
        
        try {
            // ParserFactory asks each registered ParserProvider in turn and returns the first
            // non-null parser, or null if none matches.
            IParser parser = ParserFactory.createParser(fileVersion.getFile().getType());
            
            if (parser != null) {
                IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
                in = fileFactory.getVersionedContentStorage().getContents(fileVersion);
                // The stream is opened only after a parser is found, so file types without a
                // parser never cause a read from storage.
                return parser.parse(fileVersion, in);
            } else {
                return null;
            }
        } catch (FileContentStoreException e) {
           // Storage errors are rethrown rather than swallowed, so the caller sees the file as
           // failed.
           throw new SearchEngineException("Error retrieving file from storage.", e);
        } catch (SearchEngineException e) {
            // Even if we cannot extract content from a document, we should still succeed in indexing it.
            logger.error("Failed to parse " + fileVersion, e);
            return null;
        } finally {
            // The stream is closed here in every case, whether parsing succeeded, returned null or
            // threw an exception.
            if (in != null) {
                IOUtils.closeQuietly(in);
            }
        }
    }

    @Override
    public String parse(final IFileContentVersion fileContentVersion, final InputStream in) {
        // This class only dispatches to other parsers, so the stream overload is rejected
        // outright.
        throw new UnsupportedOperationException("InputStreams should be given to concrete parsers.");
    }

}
