/*
 * Tree node for a mount that shows the mount's top directory as its contents, while keeping the
 * mount itself for lookups such as FileSystemTreeModel.getChild.
 */
package com.norvatro.ricli.components.filesystem.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.filesystem.mounts.api.IMount;

public class MountTreeNode extends AbstractDirectoryTreeNode {

    /** Associated mount. */
    private IMount mount;

    public MountTreeNode(DefaultTreeModel treeModel, IMount mount) {
        this(treeModel, mount, true, false);
    }

    public MountTreeNode(DefaultTreeModel treeModel, IMount mount, boolean allowsChildren, boolean includeFiles) {
        // Children load from mount.getDirectory(); listeners stay off.
        super(treeModel, mount.getDirectory(), allowsChildren, includeFiles);
        this.mount = mount;
    }

    public IMount getMount() {
        return mount;
    }
}
