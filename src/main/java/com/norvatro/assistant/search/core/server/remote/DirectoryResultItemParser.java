/*
 * Turns a "directory" search hit into an FSSearchResultItem that points at the matching container
 * object. The container is resolved through the FileSystemService from the path carried in the
 * entry's file system module.
 */
package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.search.core.FSSearchResultItem;
import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.norvatro.assistant.search.core.server.remote.rome.WisFSOpenSearchModule;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.sun.syndication.feed.atom.Entry;

public class DirectoryResultItemParser extends AbstractResultItemParser {

	public DirectoryResultItemParser() {
		super(SearchResultItem.Type.DIRECTORY);
	}

	@Override
	protected SearchResultItem doParseItem(Entry entry) throws SearchException {
		FSSearchResultItem item = new FSSearchResultItem();
		item.setType(SearchResultItem.Type.DIRECTORY);
        // The entry must carry this module, or getPath below is called on null.
        WisFSOpenSearchModule fsModule = (WisFSOpenSearchModule)entry.getModule(WisFSOpenSearchModule.URI);
        
        FileSystemService fileSystemService = OsgiServiceLocator.getService(FileSystemService.class);
        
        // Drop the first character of the path returned by the server
        String path = fsModule.getPath().substring(1);
        try {
			FileSystemContainerObject directory = fileSystemService.getFileSystemContainerObject(path, true);
			item.setFilesystemObject(directory);
			
			return item;
		} catch (FileSystemException e) {
			throw new SearchException(e.getMessage(), e);
		}
	}

}
