package com.norvatro.plugins.contentmanagement.site.workspace.mounts.api;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.mounts.api.MountException;

/**
 * Callers must handle two outcomes: a null mount when the workspace is not mounted, and a
 * MountException when the lookup fails.
 */
public interface WorkspaceRootMountService
{
    /**
     * Gets the root mount point that represents the workspace's root.
     * 
     * @return the workspace's root mount or null if the workspace is not mounted in
     *         the filesystem.
     */
    public WorkspaceRootMount getRootMount(Workspace workspace) throws MountException;
}
