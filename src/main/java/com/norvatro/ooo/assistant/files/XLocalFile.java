package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.XLocalFile: the copy of a Workplace file in the
 * assistant's local store, which OpenOffice.org opens and saves.
 */
public interface XLocalFile extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getFile", 0, 0),
		new MethodTypeInfo("getVersion", 1, 0),
		new MethodTypeInfo("getURL", 2, 0),
		new MethodTypeInfo("getJavaPath", 3, 0),
		new MethodTypeInfo("store", 4, 0),
		new MethodTypeInfo("markOpened", 5, 0),
		new MethodTypeInfo("markOpenedDefault", 6, 0),
		new MethodTypeInfo("markClosed", 7, 0)
	};

	/**
	 * @return the Workplace file this is a copy of.
	 */
	XFile getFile();

	/**
	 * @return the version this copy holds.
	 */
	XVersion getVersion() throws OOFileSystemException;

	/**
	 * @return the office file URL of the copy.
	 */
	String getURL();

	/**
	 * @return the local file system path of the copy.
	 */
	String getJavaPath();

	/**
	 * Uploads the copy to the Workplace, unless the file is locked locally.
	 */
	void store() throws OOFileSystemException;

	/**
	 * Records that the copy is open in the given office.
	 *
	 * @param officeId name and version of the office
	 */
	void markOpened(String officeId) throws OOFileSystemException;

	/**
	 * Records that the copy is open in the office the assistant is connected to.
	 */
	void markOpenedDefault() throws OOFileSystemException;

	/**
	 * Records that the copy is no longer open.
	 */
	void markClosed() throws OOFileSystemException;
}
