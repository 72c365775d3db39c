package com.norvatro.ooo.assistant.files;

import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * UNO interface com.norvatro.ooo.assistant.files.XFileSystemObject: a file or directory of the
 * Workplace file system.
 */
public interface XFileSystemObject extends XWorkplaceBase {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getPath", 0, 0),
		new MethodTypeInfo("hasPermission", 1, 0)
	};

	/**
	 * @return the Workplace path of the object.
	 */
	String getPath();

	/**
	 * @return true if the current user holds the permission on this object.
	 */
	boolean hasPermission(FileSystemPermission permission);
}
