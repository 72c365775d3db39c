/*
 * Holds a tree whose root is a plain labeled node with one MountTreeNode child per added mount.
 * getTreePath turns a directory or file into the node path from the root through its mount and
 * nested directory nodes, using getChild here at the first level and
 * AbstractDirectoryTreeNode.getChild below it.
 */
package com.norvatro.ricli.components.filesystem.tree;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.MutableTreeNode;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.services.language.KeywordConstants;

import java.util.Enumeration;

import nextapp.echo.extras.app.tree.TreePath;

public class FileSystemTreeModel extends DefaultTreeModel {

    public FileSystemTreeModel() {
        super(new DefaultMutableTreeNode(KeywordConstants.MYFILES_UCASE.getLocalized()));
    }

    @Override
    public DefaultMutableTreeNode getRoot() {
        // The cast holds because the constructor installs a DefaultMutableTreeNode as root.
        return (DefaultMutableTreeNode) super.getRoot();
    }

    public void add(IMount mount) {
        getRoot().add(new MountTreeNode(this, mount));
    }

    /**
     * Returns the child node associated with a given mount, or null.
     */
    public MountTreeNode getChild(IMount mount) {
        for (Enumeration childrenEnum = getRoot().children(); childrenEnum.hasMoreElements();) {
            MutableTreeNode childNodeObj = (MutableTreeNode) childrenEnum.nextElement();
            if (childNodeObj instanceof MountTreeNode &&
                    mount.equals(((MountTreeNode) childNodeObj).getMount())) {
                return (MountTreeNode) childNodeObj;
            }
        }
        return null;
    }

    /**
     * Example: directory d with parents [p, top] gives the array [d, p, top]; the root mount of
     * top selects the mount node, then the loop adds p at i = 1 and d at i = 0, giving root,
     * mount, p, d. The top directory itself is represented by the mount node. Each level needs the
     * mount added and the matching children loaded, or getChild returns null.
     */
    public TreePath getTreePath(FileSystemObject fsObject) throws MountException {
        IDirectory[] directoryPath = getDirPath(fsObject);

        AbstractDirectoryTreeNode node;
        TreePath result;

        // Navigate by mount first
        node = getChild(directoryPath[directoryPath.length - 1].getRootMount());
        result = new TreePath(getRoot()).pathByAddingChild(node);

        // Now the subdirectories
        for (int i = directoryPath.length - 2; i >= 0; i--) {
            node = (AbstractDirectoryTreeNode) node.getChild(directoryPath[i]);
            result = result.pathByAddingChild(node);
        }

        return result;
    }

    /**
     * Returns the directory of the given object followed by its parent directories.
     */
    private IDirectory[] getDirPath(FileSystemObject fsObject) {
        IDirectory selection;
        // Only directories and files are accepted; a file resolves to its parent directory, so a
        // file's path stops at its folder.
        if (fsObject instanceof IDirectory) {
            selection = (IDirectory) fsObject;
        } else if (fsObject instanceof IFile) {
            selection = ((IFile) fsObject).getParent();
        } else {
            throw new IllegalArgumentException("Unexpected FileSystemObject type: " + fsObject.getClass().getName());
        }

        // Get root mount path
        IDirectory[] parents = selection.getParents();

        // Add the selection
        IDirectory[] result = new IDirectory[parents.length + 1];
        // The selection goes first, then its parents in getParents order; getTreePath reads the
        // last element as the topmost directory.
        result[0] = selection;
        System.arraycopy(parents, 0, result, 1, parents.length);

        return result;
    }
}
