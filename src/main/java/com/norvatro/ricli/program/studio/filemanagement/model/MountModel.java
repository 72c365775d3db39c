/*
 * Shows a mount's contents by handing its directory to the directory model.
 */
package com.norvatro.ricli.program.studio.filemanagement.model;

import com.norvatro.plugins.filesystem.mounts.api.IMount;

public class MountModel extends DirectoryModel
{
    public MountModel(IMount mount)
    {
        super(mount.getDirectory());
    }
}
