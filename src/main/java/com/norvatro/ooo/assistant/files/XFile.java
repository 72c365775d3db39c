package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.files.versions.XVersion;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * UNO interface com.norvatro.ooo.assistant.files.XFile: a Workplace file with its versions.
 */
public interface XFile extends XFileSystemObject {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getVersions", 0, 0),
		new MethodTypeInfo("getPublishedVersion", 1, 0),
		new MethodTypeInfo("getFileType", 2, 0),
		new MethodTypeInfo("getAbsolutePath", 3, 0),
		new MethodTypeInfo("exists", 4, 0)
	};

	XVersion[] getVersions() throws OOFileSystemException;

	/**
	 * @return the published version, or null if no version is published
	 */
	XVersion getPublishedVersion() throws OOFileSystemException;

	XFileType getFileType();

	/**
	 * @return the full Workplace path of the file.
	 */
	String getAbsolutePath();

	boolean exists() throws OOFileSystemException;
}
