/*
 * Echo tree that shows the server's file system roots and their contents through a
 * FileSystemTreeModel, with icon and name renderers for its node types. Only one path can be
 * selected at a time, and a listener takes the root back out of the selection after every change.
 * As a result, getSelectedFile returns the File of the chosen mount, directory or file, or null.
 */
package com.norvatro.ricli.components.filesystem.tree.regular;

import com.norvatro.ricli.components.menu.contextmenu.tree.DefaultContextMenuTreeCellRenderer;

import java.io.File;

import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

public class FileSystemTree extends Tree {

    public FileSystemTree() {
        // With this constructor the tree shows files as well as directories.
        this(true);
    }

    public FileSystemTree(final boolean showFiles) {
        super(new FileSystemTreeModel(showFiles));

        setCellRenderer(new DefaultContextMenuTreeCellRenderer(new FileSystemTreeIconRenderer(), new FileSystemNameRenderer()));
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addChangeListener(new PreventRootSelectionListener());
        
        setStyleName("Tree");
    }

    @Override
    public FileSystemTreeModel getModel() {
        return (FileSystemTreeModel) super.getModel();
    }

    @Override
    public void setModel(final TreeModel model) {
        // Refusing any other model type keeps the cast in getModel valid.
        if (!(model instanceof FileSystemTreeModel)) {
            throw new IllegalArgumentException("Model must be an instance of FileSystemTreeModel");
        }

        super.setModel(model);
    }

    public File getSelectedFile() {
        final TreePath selectedPath = getSelectionModel().getSelectionPath();
        
        if (selectedPath == null) {
            return null;
        }

        final Object selectedNode = selectedPath.getLastPathComponent();
        if (selectedNode instanceof MountTreeNode) {
            return ((MountTreeNode) selectedNode).getUserObject();
        } else if (selectedNode instanceof DirectoryTreeNode) {
            return ((DirectoryTreeNode) selectedNode).getUserObject();
        } else if (selectedNode instanceof FileTreeNode) {
            return ((FileTreeNode) selectedNode).getUserObject();
        }

        // This is reached for the root node, which holds no File.
        return null;
    }

    private class PreventRootSelectionListener implements ChangeListener {
        
        public void stateChanged(final ChangeEvent e) {
            // This path holds only the root node, so a selection of the server entry is undone as
            // soon as it happens.
            final TreePath rootPath = new TreePath(getModel().getRoot());
            
            if (getSelectionModel().isPathSelected(rootPath)) {
                getSelectionModel().removeSelectionPath(rootPath);
            }
        }
    }

}
