/*
 * Helpers for file system objects: building a backslash-separated path by walking up parent links,
 * and checking a name against allowed characters.
 */
package com.norvatro.assistant.filesystem.util;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;

import java.util.regex.Pattern;

public class FileSystemUtil {

	private static final String SEPARATOR = "\\";

	/**
	 * Allows none of \ / : * ? " < > | anywhere and requires a last character that is also not a
	 * space, so an empty string fails.
	 */
	private static final Pattern VALID_IDENTIFIER_PATTERN = Pattern
			.compile("[^\\\\/:\\*\\?\"<>\\|]*[^\\\\/:\\*\\?\"<>\\| ]");

	public static String getAbsolutePath(final FileSystemObject fsObject,
			final boolean includeRoot) {
		String path = fsObject.getName();
		FileSystemObject current = fsObject;
		while ((current = current.getParent()) != null) {
			// Stopping here before prepending leaves the root's name out, e.g. root, a, b gives
			// "a\b" instead of "root\a\b".
			if (current instanceof FileSystemRootObject && !includeRoot) {
				break;
			}
			path = current.getName() + SEPARATOR + path;
		}
		return path;
	}

	public static boolean isValidIdentifier(final String identifier) {
		return identifier != null
				&& VALID_IDENTIFIER_PATTERN.matcher(identifier).matches();
	}

}
