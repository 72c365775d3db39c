/*
 * DirectoryTreeNode for a file system root; having its own type lets the renderers show the full
 * path and drive icons.
 */
package com.norvatro.ricli.components.filesystem.tree.regular;

import com.norvatro.echo.app.tree.DefaultTreeModel;

import java.io.File;

public class MountTreeNode extends DirectoryTreeNode {
    
    public MountTreeNode(final DefaultTreeModel defaultTreeModel, final File directory, final boolean loadFiles) {
        super(defaultTreeModel, directory, loadFiles);
    }
    
}
