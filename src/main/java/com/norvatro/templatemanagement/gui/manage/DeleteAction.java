/*
 * Toolbar action that removes the selected entry from the template tree: either a whole template
 * container, or a single file whose parent is a custom template container. It listens to the
 * tree's selection model so it is enabled only for selections it can act on, and actionPerformed
 * repeats those type checks before removing anything. Its label and icons come from the
 * IMessagesProvider and ResourceLoader held by OsgiServiceLocator, so both must be loaded before
 * an instance is constructed.
 */
package com.norvatro.templatemanagement.gui.manage;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.templatemanagement.gui.tree.AbstractTemplateContainerTreeNode;
import com.norvatro.templatemanagement.gui.tree.CustomTemplateContainerTreeNode;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

class DeleteAction extends AbstractAction
{
    private final TreeSelectionModel selectionModel;

    public DeleteAction(TreeSelectionModel treeSelectionModel)
    {
        // Separate enabled and disabled icons are passed so the toolbar can show the greyed one
        // while the listener below keeps the action disabled.
        super(OsgiServiceLocator.getService(IMessagesProvider.class).getMessages().getString("tool.manage.remove_custom"), getImage("images/IconSmall_Remove.png"),
                getImage("images/IconSmall_Remove_Disabled.png"));
        this.selectionModel = treeSelectionModel;
        // The listener is attached here and never detached, so the action follows this one
        // selection model.
        this.selectionModel.addChangeListener(new EnabledListener());
    }

    private static CustomResourceImageReference getImage(String name)
    {
        return new CustomResourceImageReference(OsgiServiceLocator.getService(ResourceLoader.class), name);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // An empty selection gives no path to act on, so nothing is removed.
        if (selectionModel.isSelectionEmpty())
        {
            return;
        }
        TreePath currentPath = selectionModel.getSelectionPath();
        DefaultMutableTreeNode selectedNode = getNodeFromPath(currentPath);
        // The selection is cleared before the removal, so no selection is left pointing at the
        // node that is about to disappear.
        selectionModel.clearSelection();

        // The check is against the abstract base type, so any container node has its whole
        // container removed.
        if (selectedNode instanceof AbstractTemplateContainerTreeNode)
        {
            ((AbstractTemplateContainerTreeNode) selectedNode).getTemplateContainer().remove();
        }
        else if (selectedNode instanceof FileTreeNode)
        {
            FileTreeNode fileTreeNode = (FileTreeNode) selectedNode;
            TreeNode parentNode = fileTreeNode.getParent();
            // Only files held directly by a custom container are removed. A file under any other
            // parent is left alone, which matches the rule EnabledListener uses to enable the
            // action.
            if (parentNode instanceof CustomTemplateContainerTreeNode)
            {
                CustomTemplateContainerTreeNode customTemplateContainerTreeNode = (CustomTemplateContainerTreeNode) parentNode;
                customTemplateContainerTreeNode.getContainer().removeFile(fileTreeNode.getFile());
            }
        }
    }

    /**
     * The cast is unchecked, so every node in the tree must be a DefaultMutableTreeNode.
     */
    private DefaultMutableTreeNode getNodeFromPath(TreePath currentPath)
    {
        return (DefaultMutableTreeNode) currentPath.getLastPathComponent();
    }

    /**
     * Recomputes the enabled state on each selection change with the same type rules as
     * actionPerformed, plus a rule that the root is never removable.
     */
    private class EnabledListener implements ChangeListener
    {
        @Override
        public void stateChanged(ChangeEvent event)
        {
            if (selectionModel.isSelectionEmpty())
            {
                setEnabled(false);
                return;
            }
            TreePath currentPath = selectionModel.getSelectionPath();
            // A path count of 1 means the root itself is selected. It is a container node, but the
            // action is disabled here so the whole tree can't be removed.
            if (currentPath.getPathCount() == 1)
            {
                setEnabled(false);
                return;
            }
            DefaultMutableTreeNode selectedNode = getNodeFromPath(currentPath);
            if (selectedNode instanceof AbstractTemplateContainerTreeNode)
            {
                setEnabled(true);
                return;
            }
            if (selectedNode instanceof FileTreeNode)
            {
                // For example, a file under a custom container enables the action, while a file
                // whose parent is any other node type disables it.
                boolean newEnabled = ((FileTreeNode) selectedNode).getParent() instanceof CustomTemplateContainerTreeNode;
                setEnabled(newEnabled);
                return;
            }
            setEnabled(false);
        }
    }
}
