package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.IOException;
import java.io.InputStream;

public class TXTParser extends AbstractParser {

	public String parse(IFileContentVersion fileContentVersion, final InputStream in) throws SearchEngineException {
		StringBuilder sb =  new StringBuilder();
		try {
			int c = -1;
			while ((c = in.read()) != -1) {
				// Bytes 0 to 31, tabs and newlines included, become spaces. Each other byte
				// becomes the char of equal value, so multibyte text is not decoded.
				if(c <= 31) {
					c = (int) ' ';
				}
				sb.append((char) c);
			}
		} catch (IOException e) {
			throw new SearchEngineException(e.getMessage(), e);
		}
		return sb.toString();
	}
}
