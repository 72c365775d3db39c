/*
 * Concrete directory node used for every subdirectory below a mount; its constructors only fill in
 * defaults and its one override makes getDirectory public.
 */
package com.norvatro.ricli.components.filesystem.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;

public class DirectoryTreeNode extends AbstractDirectoryTreeNode {

    /**
     * Allows children, loads no files and attaches no listeners, the same defaults as the
     * three-argument form.
     */
    public DirectoryTreeNode(DefaultTreeModel treeModel, IDirectory directory) {
        this(treeModel, directory, true);
    }

    public DirectoryTreeNode(DefaultTreeModel treeModel, IDirectory directory, boolean allowsChildren) {
        super(treeModel, directory, allowsChildren);
    }

    public DirectoryTreeNode(DefaultTreeModel treeModel, IDirectory directory, boolean allowsChildren, boolean loadFiles) {
        super(treeModel, directory, allowsChildren, loadFiles);
    }

    public DirectoryTreeNode(DefaultTreeModel treeModel,
                             IDirectory directory,
                             boolean allowsChildren,
                             boolean loadFiles,
                             boolean attachListeners) {
        super(treeModel, directory, allowsChildren, loadFiles, attachListeners);
    }

    /**
     * Widens access from protected to public so code outside the class hierarchy can read the
     * directory.
     */
    @Override
    public IDirectory getDirectory() {
        return super.getDirectory();
    }
}
