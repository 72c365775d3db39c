/*
 * Type codes stored in the vmovn_type column by Version.addNote.
 */
package com.norvatro.plugins.versionmanagement;

public class NoteTypes {
	public static final int PUBLISH_VERSION = 1;
	public static final int CREATE_VERSION = 2;
	public static final int UPDATE_VERSION = 3;
	public static final int DELETE_VERSION = 4;
}
