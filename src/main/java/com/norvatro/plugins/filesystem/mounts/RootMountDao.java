package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;

/**
 * Dao for root mounts
 */
public interface RootMountDao extends MountDao
{
    /**
     * Retrieve the root mount that the specified directory is linked to.
     *
     * @param directory
     * @return
     */
    IRootMount getLinkedRootMount(IDirectory directory);
}
