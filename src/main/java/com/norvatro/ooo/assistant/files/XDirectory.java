package com.norvatro.ooo.assistant.files;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * UNO interface com.norvatro.ooo.assistant.files.XDirectory: a Workplace directory.
 */
public interface XDirectory extends XFileSystemObject {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("listDirectories", 0, 0),
		new MethodTypeInfo("listFiles", 1, 0)
	};

	/**
	 * @return the directories directly inside this one.
	 */
	XDirectory[] listDirectories() throws OOFileSystemException;

	/**
	 * @return the files directly inside this one, without directories.
	 */
	XFile[] listFiles() throws OOFileSystemException;
}
