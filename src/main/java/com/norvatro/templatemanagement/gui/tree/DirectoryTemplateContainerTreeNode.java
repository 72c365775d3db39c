/*
 * Tree node for a directory template container whose children mirror the container's directory:
 * one node per sub-directory, then one per file. The directory is read again each time children
 * load, and the files are listed in the order the directory returns them, without applying the
 * container's template order.
 */
package com.norvatro.templatemanagement.gui.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;

import nextapp.echo.app.ApplicationInstance;

public class DirectoryTemplateContainerTreeNode extends AbstractTemplateContainerTreeNode {

    private final DirectoryTemplateContainer container;

    public DirectoryTemplateContainerTreeNode(ApplicationInstance application, DefaultTreeModel treeModel,
            TemplateEventController eventController, DirectoryTemplateContainer container) {
        super(application, treeModel, eventController, container);
        this.container = container;
    }

    /** (non-Javadoc) {@inheritDoc} */
    @Override
    protected void loadChildren() {
        // Fetched at load time, so a reload after a container update picks up a changed directory.
        IDirectory directory = container.getDirectory();
        IDirectory[] subDirs = directory.getSubDirectories();
        // Sub-directories are added before files, so they come first in the child order.
        for (IDirectory subDir : subDirs) {
            add(new DirectoryTreeNode(getModel(), subDir, true, true, true));
        }

        IFile[] files = directory.getFiles();
        for (int i = 0; i < files.length; i++) {
            IFile file = files[i];
            add(new FileTreeNode(getModel(), file, true));
        }
    }

    public DirectoryTemplateContainer getContainer() {
        return this.container;
    }

}
