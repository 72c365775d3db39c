/*
 * Converts a file-system object into the matching UNO wrapper: files become XFileImpl and
 * containers become XDirectoryImpl.
 */
package com.norvatro.ooo.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.ooo.assistant.files.XDirectoryImpl;
import com.norvatro.ooo.assistant.files.XFileImpl;
import com.norvatro.ooo.assistant.files.XFileSystemObject;

public class FileSystemObjectToXHelper {

	public static XFileSystemObject convert(FileSystemObject object){
		XFileSystemObject xFsObject = null;
		// The file check comes first, so an object that is both a file and a container is wrapped
		// as a file; anything else, null included, raises IllegalArgumentException.
		if(object instanceof FileSystemFileObject){
			xFsObject = new XFileImpl((FileSystemFileObject)object);
		} else if(object instanceof FileSystemContainerObject){
			xFsObject = new XDirectoryImpl((FileSystemContainerObject) object);
		} else {
			throw new IllegalArgumentException("The argument is not a valid filetype.");
		}
		return xFsObject;
	}
}
