package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.files.locks.OOFileSystemLockException;
import com.norvatro.ooo.assistant.files.locks.XLockManager;
import com.norvatro.ooo.assistant.files.reactions.XReactionFactory;
import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.frame.XModel;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.XFileManager: finds Workplace files and
 * directories and brings files into the assistant's local store for OpenOffice.org.
 */
public interface XFileManager extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getFileByWorkplacePath", 0, 0),
		new MethodTypeInfo("getDirectoryByWorkplacePath", 1, 0),
		new MethodTypeInfo("getFile", 2, 0),
		new MethodTypeInfo("getFreshFile", 3, 0),
		new MethodTypeInfo("getFileReadOnly", 4, 0),
		new MethodTypeInfo("convertWebdavPathToXFile", 5, 0),
		new MethodTypeInfo("getFileForModel", 6, 0),
		new MethodTypeInfo("getFileForUrl", 7, 0),
		new MethodTypeInfo("hasModel", 8, 0),
		new MethodTypeInfo("hasModelForUrl", 9, 0),
		new MethodTypeInfo("removeFile", 10, 0),
		new MethodTypeInfo("getReactionFactory", 11, 0),
		new MethodTypeInfo("getLockManager", 12, 0)
	};

	/**
	 * @param path the Workplace path of the file
	 * @param readOnly false to get a writable copy, which needs the file's lock
	 * @return a local copy of the published version
	 */
	XLocalFile getFileByWorkplacePath(String path, boolean readOnly) throws OOFileSystemException;

	XDirectory getDirectoryByWorkplacePath(String path) throws OOFileSystemException;

	/**
	 * @return a writable local copy of the version, after taking the file's lock
	 */
	XLocalFile getFile(XFile file, XVersion version) throws OOFileSystemException, OOFileSystemLockException;

	/**
	 * Like getFile, but drops a copy already in the local store first.
	 */
	XLocalFile getFreshFile(XFile file, XVersion version) throws OOFileSystemException, OOFileSystemLockException;

	XLocalFile getFileReadOnly(XFile file, XVersion version) throws OOFileSystemException;

	/**
	 * @param webdavPath the WebDAV path of a file, starting with "/"
	 * @return a read-only local copy of its published version
	 */
	XLocalFile convertWebdavPathToXFile(String webdavPath) throws OOFileSystemException;

	/**
	 * @return the local file the document was loaded from, or null if it is none
	 */
	XLocalFile getFileForModel(XModel model);

	/**
	 * @return the local file at the office URL, or null if it is none
	 */
	XLocalFile getFileForUrl(String url);

	boolean hasModel(XModel model);

	boolean hasModelForUrl(String url);

	/**
	 * Removes the local file from the local store.
	 */
	void removeFile(XLocalFile file) throws OOFileSystemException;

	XReactionFactory getReactionFactory();

	XLockManager getLockManager();
}
