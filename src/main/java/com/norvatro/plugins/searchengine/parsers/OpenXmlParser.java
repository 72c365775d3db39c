/*
 * Collects the text between tags of every .xml entry in a zip stream into one string, starting
 * each text run with a space. A small state machine tracks whether the current character is inside
 * a tag, just after one, or in text. Both contents and state are instance fields, so a second
 * parse on the same object appends to the earlier result.
 */
package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OpenXmlParser extends AbstractParser {
	private StringBuilder contents = new StringBuilder();
	private enum State { IN_TAG, END_OF_TAG, IN_TEXT }
	private State state;
	
    @Override
    public String parse(IFileContentVersion fileContentVersion, 
            InputStream in) throws SearchEngineException {
    	ZipInputStream zipIn = new ZipInputStream(in);
    	try {
			processZipInputStream(zipIn);
		} catch (IOException e) {
			throw new SearchEngineException(e.getMessage(), e);
		}
    	
        return contents.toString();
    }
    
    private void processZipInputStream(ZipInputStream in) throws IOException {
    	ZipEntry entry;
    	// A single reader in UTF-8 serves all entries.
    	InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
    	char[] buffer = new char[4096];
    	while ((entry = in.getNextEntry()) != null) {
    		if (entry.isDirectory()) {
    			in.closeEntry();
    			continue;
    		}
    		
    		// Only entries whose name ends in .xml are read; every other entry is closed unread.
    		if (!entry.getName().endsWith(".xml")) {
    			in.closeEntry();
    			continue;
    		}
    		
    		int charsRead;
    		while ((charsRead = reader.read(buffer)) != -1) {
    			for (int i = 0; i < charsRead; ++i) {
    				process(buffer[i]);
    			}
    		}
    	}
    }
    
    /**
     * Characters before the first tag are dropped because state starts as null. After a '>', the
     * first non-tag character adds a space, so <a>x</a><b>y</b> yields " x y"; whitespace between
     * tags counts as text, and entities stay undecoded.
     */
    private void process(char c) {
    	switch (c) {
    	case '<':
    		state = State.IN_TAG;
    		break; 
    	case '>':
    		state = State.END_OF_TAG;
    		break;
    	default:
    		if (state == State.END_OF_TAG) {
    			contents.append(' '); 
    			state = State.IN_TEXT;
    		}
    		if (state == State.IN_TEXT) {
    			contents.append(c);
    		}
    	}
    }
}
