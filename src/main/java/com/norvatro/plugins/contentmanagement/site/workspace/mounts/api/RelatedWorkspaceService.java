/*
 * Maps an object mounted in the filesystem back to the workspace it relates to, and may raise a
 * mount error.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts.api;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.mounts.api.MountException;

public interface RelatedWorkspaceService
{
    public Workspace getRelatedWorkspace(FileSystemObject mountedObject) throws MountException;
}
