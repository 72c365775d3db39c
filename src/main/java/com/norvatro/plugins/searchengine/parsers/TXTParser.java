package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class TXTParser extends AbstractParser {

	public String parse(IFileContentVersion fileContentVersion, final InputStream in) throws SearchEngineException {
		StringBuilder sb =  new StringBuilder();
		try {
			// Text in UTF-8 is decoded as such. Other text is read one char per byte, as Latin-1
			// is, since it cannot be UTF-8.
			byte[] bytes = IOUtils.toByteArray(in);
			String text;
			try {
				text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				text = new String(bytes, StandardCharsets.ISO_8859_1);
			}
			Reader reader = new StringReader(text);
			int c = -1;
			while ((c = reader.read()) != -1) {
				// Chars 0 to 31, tabs and newlines included, become spaces.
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
