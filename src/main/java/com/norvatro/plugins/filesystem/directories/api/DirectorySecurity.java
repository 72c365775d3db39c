package com.norvatro.plugins.filesystem.directories.api;

/**
 * The DirectorySecurity auxiliary class checks the permission of the current
 * User to perform operations on the directories in question.
 * 
 */
public interface DirectorySecurity {

	/**
	 * Returns whether the current user may list the content of the directory.
	 * Files and directories are not required to exist.
	 * 
	 * @param directory
	 *            the directory in question.
	 * @return <code>true</code> if, and only if the current user may list the
	 *         content of the directory; <code>false</code> otherwise.
	 */
	public boolean mayListFiles(IDirectory directory);

	/**
	 * Returns whether the current user may view the properties of the given
	 * directory. The properties include: name, description, files, directories,
	 * access rights, lock options, mounts, etc. A used mount does not need to
	 * exist.
	 * 
	 * @param directory
	 *            the directory in question.
	 * @return <code>true</code> if, and only if the user may view the
	 *         properties of the directory; <code>false</code> otherwise.
	 */
	public boolean mayViewProperties(IDirectory directory);
}
