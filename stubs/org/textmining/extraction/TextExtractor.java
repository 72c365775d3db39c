/*
 * Stand-in for tm-extractors 1.x (org.textmining.extraction), which no Maven Central artifact
 * serves (Central has only the 0.4 API in another package). Only the members the search parsers
 * use; the work is handed on to Apache POI's HWPF (org.apache.poi:poi-scratchpad).
 */
package org.textmining.extraction;

/**
 * Gives the text of a document.
 */
public interface TextExtractor {
	String getText() throws Exception;
}
