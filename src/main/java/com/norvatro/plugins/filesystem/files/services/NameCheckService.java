package com.norvatro.plugins.filesystem.files.services;

import com.norvatro.plugins.filesystem.api.FileSystemObject;

/**
 * Interface for file system name checking services.
 */
public interface NameCheckService
{
	/**
	 * Judges a name against a specific object, whereas isValidIdentifier sees only the name.
	 */
	public boolean canSetName(FileSystemObject object, String name);

	boolean isValidIdentifier(String name);
}
