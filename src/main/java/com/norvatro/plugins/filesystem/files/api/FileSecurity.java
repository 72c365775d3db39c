package com.norvatro.plugins.filesystem.files.api;

/**
 * Plugin point for providing additional settings for handling file security.
 *
 */
public interface FileSecurity
{
	/**
	 * Returns <code>true</code> if the user has read rights on the specified object.
	 *
	 * @param object file
	 * @return may read?
	 */
	boolean mayRead(IFile object);

	/**
	 * Returns <code>true</code> if the user has write rights on the specified object.
	 *
	 * @param object file
	 * @return may write?
	 */
	boolean mayWrite(IFile object);
}
