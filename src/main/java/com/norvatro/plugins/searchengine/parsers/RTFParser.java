/*
 * Turns an RTF stream into plain text for indexing: Swing's RTF editor kit reads the stream into a
 * fresh styled document, whose whole text is returned. Read and position errors become
 * SearchEngineException.
 */
package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * a parser for rich text format
 */
public class RTFParser extends AbstractParser {

	public String parse(IFileContentVersion fileContentVersion, final InputStream in) throws SearchEngineException {
		String plainText = "";
		try {
			DefaultStyledDocument sd = new DefaultStyledDocument();
			RTFEditorKit kit = new RTFEditorKit();
			kit.read(in, sd, 0);
			// Reading from offset 0 for the document's full length takes every character, so
			// styling is dropped.
			plainText = sd.getText(0, sd.getLength());
		} catch (BadLocationException e) {
			throw new SearchEngineException("Failed parsing RTF-document.", e);
		} catch (IOException e) {
			throw new SearchEngineException("Error reading document from stream.", e);
		}
		return plainText;
	}

}
