/*
 * Extracts the text of a Word document from a stream with the text-mining extractor and replaces
 * every character outside \p{Graph} with a space.
 */
package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.InputStream;

import org.textmining.extraction.TextExtractor;
import org.textmining.extraction.word.WordTextExtractorFactory;

/**
 * Implements a parser for MSWord-documents. Uses TextMining.org.
 */
public class MSWordParser extends AbstractParser {

    /**
     * Any exception from the extractor, checked or not, is wrapped in SearchEngineException. Line
     * breaks and accented letters also fall outside \p{Graph}, so they become spaces too.
     */
    @Override
    public String parse(IFileContentVersion fileContentVersion, 
            InputStream in) throws SearchEngineException {
        try {
            WordTextExtractorFactory textExtractorFactory = new WordTextExtractorFactory();
            TextExtractor textExtractor = textExtractorFactory.textExtractor(in);
            
            // replace all characters that are not visible ASCII characters with spaces
            return textExtractor.getText().replaceAll("[^\\p{Graph}]", " ");
        } catch (Exception e) {
            throw new SearchEngineException("Parsing failed.", e);
        }
    }

}
