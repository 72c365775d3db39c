/*
 * Persistence operations for mounts: create, update and delete single mounts, and look up the
 * mounts linked to a directory.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;

public interface MountDao 
{
	public void create(IMount mount);
	public void update(IMount mount);
	public void delete(IMount mount);
	public IMount[] getLinkedMounts(IDirectory directory);
}
