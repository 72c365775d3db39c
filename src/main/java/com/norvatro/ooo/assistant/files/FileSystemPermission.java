package com.norvatro.ooo.assistant.files;

import com.sun.star.uno.Enum;

/**
 * UNO enum com.norvatro.ooo.assistant.files.FileSystemPermission: the permissions OpenOffice.org
 * may ask a file system object about. PermissionMapper relies on these numeric values.
 */
public final class FileSystemPermission extends Enum {

	public static final FileSystemPermission FILE_ADD = new FileSystemPermission(0);
	public static final FileSystemPermission DIRECTORY_ADD = new FileSystemPermission(1);
	public static final FileSystemPermission FILE_DELETE = new FileSystemPermission(2);
	public static final FileSystemPermission DIRECTORY_DELETE = new FileSystemPermission(3);
	public static final FileSystemPermission FILE_SYSTEM_OBJECT_PROPERTIES_VIEW = new FileSystemPermission(4);
	public static final FileSystemPermission FILE_SYSTEM_OBJECT_PROPERTIES_EDIT = new FileSystemPermission(5);
	public static final FileSystemPermission FILE_SYSTEM_OBJECT_CONTENTS_VIEW = new FileSystemPermission(6);
	public static final FileSystemPermission FILE_CONTENTS_EDIT = new FileSystemPermission(7);
	public static final FileSystemPermission FILE_REACTIONS_VIEW = new FileSystemPermission(8);
	public static final FileSystemPermission FILE_REACTIONS_ADD = new FileSystemPermission(9);

	private static final FileSystemPermission[] VALUES = new FileSystemPermission[] {
		FILE_ADD, DIRECTORY_ADD, FILE_DELETE, DIRECTORY_DELETE, FILE_SYSTEM_OBJECT_PROPERTIES_VIEW,
		FILE_SYSTEM_OBJECT_PROPERTIES_EDIT, FILE_SYSTEM_OBJECT_CONTENTS_VIEW, FILE_CONTENTS_EDIT,
		FILE_REACTIONS_VIEW, FILE_REACTIONS_ADD
	};

	private FileSystemPermission(int value) {
		super(value);
	}

	/**
	 * Called by the UNO runtime for a value that was not set.
	 */
	public static FileSystemPermission getDefault() {
		return FILE_ADD;
	}

	/**
	 * Called by the UNO runtime when it reads a value from the bridge.
	 *
	 * @return the constant of that value, or null for an unknown value
	 */
	public static FileSystemPermission fromInt(int value) {
		if (value < 0 || value >= VALUES.length) {
			return null;
		}
		return VALUES[value];
	}
}
