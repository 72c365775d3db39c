/*
 * Tree model whose nodes are DefaultMutableTreeNodes holding FileSystemContainerObject user
 * objects; every method casts to those types. Editing a node's label renames its container, and
 * whether a label may be edited depends on the properties-edit permission. addEmptyChild creates a
 * new container under a node and returns the path to the new node.
 */
package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DirectorySelectionTreeModel extends DefaultTreeModel {

    public DirectorySelectionTreeModel(TreeNode root) {
        super(root);
    }

    public DirectorySelectionTreeModel(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    /**
     * Editing is allowed only when the user holds the file-system-object properties-edit
     * permission on that container.
     */
    public boolean isPathEditable(final TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        FileSystemContainerObject container = (FileSystemContainerObject) node.getUserObject();
        return container.hasPermissions(new Permission[] { WorkplacePermission.FILE_SYSTEM_OBJECT_PROPERTIES_EDIT });
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        FileSystemContainerObject container = (FileSystemContainerObject) node.getUserObject();
        try {
            // The container is renamed in place using newValue's text; unlike the DefaultTreeModel
            // version, the node keeps its existing user object.
            container.setName(newValue.toString());
        } catch (FileSystemException e) {
            // The overridden method cannot declare FileSystemException, so it is rethrown
            // unchecked with the original as its cause.
            throw new RuntimeException("Error while setting name", e);
        }
    }

    @Override
    public boolean isLeaf(Object node) {
        boolean result = super.isLeaf(node);
        return result;
    }

    public TreePath addEmptyChild(TreePath parentPath) throws FileSystemException {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
        // DefaultMutableTreeNode refuses to add a child to a node that does not allow children, so
        // a former leaf must be opened up first.
        node.setAllowsChildren(true);
        FileSystemContainerObject parent = (FileSystemContainerObject) node.getUserObject();
        FileSystemContainerObject result = parent.createContainer(null);
        // The new container is empty, so its node starts out not allowing children.
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(result, false);
        node.add(newNode);
        // Listeners are told the whole subtree under the parent changed; the returned path points
        // at the new node.
        nodeStructureChanged(node);
        return new TreePath(newNode.getPath());
    }
}
