/*
 * Turns a "file" search hit into an FSSearchResultItem. It resolves the file object through the
 * FileSystemService and copies the version and size that the server reported into the item.
 */
package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.search.core.FSSearchResultItem;
import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.norvatro.assistant.search.core.server.remote.rome.WisFSOpenSearchModule;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.sun.syndication.feed.atom.Entry;

public class FileResultItemParser extends AbstractResultItemParser {

	public FileResultItemParser() {
		super(SearchResultItem.Type.FILE);
	}

	@Override
	protected SearchResultItem doParseItem(Entry entry) throws SearchException {
		FSSearchResultItem item = new FSSearchResultItem();
		item.setType(SearchResultItem.Type.FILE);
        // The entry must carry this module, which supplies the path, the version and the size used
        // below.
        WisFSOpenSearchModule fsModule = (WisFSOpenSearchModule)entry.getModule(WisFSOpenSearchModule.URI);
        
        FileSystemService fileSystemService = OsgiServiceLocator.getService(FileSystemService.class);
        // Drop the first character of the path returned by the server
        String path = fsModule.getPath().substring(1);
        FileSystemFileObject file = fileSystemService.getFileSystemFileObject(path, true);
        item.setFilesystemObject(file);
        
        // The version string is parsed by FileVersionNumber, and its format rules apply here.
        FileVersionNumber version = FileVersionNumber.parseFileVersionNumber(fsModule.getVersion()); 
        item.setVersion(version);
        item.setSize(fsModule.getSize());
        
        return item;
	}

}
