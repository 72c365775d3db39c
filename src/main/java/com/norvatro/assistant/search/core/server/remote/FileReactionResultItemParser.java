/*
 * Turns a "reaction" search hit into a FileReactionSearchResultItem. The file id and version come
 * from the entry's reaction module, and the reaction text comes from the entry's first content
 * element.
 */
package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.search.core.FileReactionSearchResultItem;
import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.norvatro.assistant.search.core.server.remote.rome.WisFileReactionOpenSearchModule;
import com.sun.syndication.feed.atom.Content;
import com.sun.syndication.feed.atom.Entry;

import java.util.List;

public class FileReactionResultItemParser extends AbstractResultItemParser {

	public FileReactionResultItemParser() {
		super(SearchResultItem.Type.FILE_REACTION);
	}

	@Override
	protected SearchResultItem doParseItem(Entry entry) throws SearchException {
		FileReactionSearchResultItem item = new FileReactionSearchResultItem();
        WisFileReactionOpenSearchModule module = (WisFileReactionOpenSearchModule)entry.getModule(WisFileReactionOpenSearchModule.URI);
        
        item.setType(SearchResultItem.Type.FILE_REACTION);
        // The id must be a decimal integer string, or NumberFormatException is thrown.
        item.setFileId(Integer.parseInt(module.getFileId()));
        item.setFileVersion(FileVersionNumber.parseFileVersionNumber(module.getFileVersion()));

        List<Content> contents = entry.getContents();
        // Only the first content element is used. An entry with no contents makes get(0) throw
        // IndexOutOfBoundsException.
        String contentsValue = contents.get(0).getValue();
    	    
        item.setContents(contentsValue);
        return item;
	}

}
