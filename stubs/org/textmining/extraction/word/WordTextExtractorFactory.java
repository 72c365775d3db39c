/*
 * Stand-in for tm-extractors 1.x (org.textmining.extraction), which no Maven Central artifact
 * serves (Central has only the 0.4 API in another package). Only the members the search parsers
 * use; the work is handed on to Apache POI's HWPF (org.apache.poi:poi-scratchpad).
 */
package org.textmining.extraction.word;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.textmining.extraction.TextExtractor;

/**
 * Makes text extractors for Word 97-2003 (.doc) documents.
 */
public class WordTextExtractorFactory {
	/**
	 * Reads the whole document from the stream.
	 *
	 * @throws IOException when the stream holds no Word document
	 */
	public TextExtractor textExtractor(InputStream in) throws IOException {
		final WordExtractor extractor = new WordExtractor(in);
		return new TextExtractor() {
			public String getText() {
				return extractor.getText();
			}
		};
	}
}
