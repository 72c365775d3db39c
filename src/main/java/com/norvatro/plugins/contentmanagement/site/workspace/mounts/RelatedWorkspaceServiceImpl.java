/*
 * Finds the workspace behind a file system object by walking up to its root mount. Files go to
 * their parent directory's root mount, directories to their own root mount, and a root mount
 * yields its workspace only when it is a WorkspaceRootMount; anything else yields null.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.mounts;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;

public class RelatedWorkspaceServiceImpl implements RelatedWorkspaceService
{
	public Workspace getRelatedWorkspace(FileSystemObject o) throws MountException
	{
		// Root mounts are tested first, so a root mount never reaches the directory branch; a root
		// mount of another kind falls through to null.
		if (o instanceof IRootMount)
		{
			if (o instanceof WorkspaceRootMount)
				return ((WorkspaceRootMount)o).getWorkspace();
		}
		else if (o instanceof IDirectory)
		{
			return getRelatedWorkspace(((IDirectory)o).getRootMount());
		}
		else if (o instanceof IFile)
		{
			// Recurses on the parent directory's root mount, which ends in the first branch.
			return getRelatedWorkspace(((IFile)o).getParent().getRootMount());
		}

		return null;
	}
}
