/*
 * Root mount in the filesystem that also exposes the workspace it represents.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts.api;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;

public interface WorkspaceRootMount extends IRootMount
{
    public Workspace getWorkspace();
}
