/*
 * Tree node for a custom template container whose children are its sub-containers followed by its
 * template files. Each sub-container becomes a node of the matching kind and shares this node's
 * application, tree model and event controller. Those child nodes therefore also register as
 * update listeners and reload their own children when their container changes.
 */
package com.norvatro.templatemanagement.gui.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.MutableTreeNode;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;

import java.util.List;

import nextapp.echo.app.ApplicationInstance;

/**
 * Tree node for a {@link CustomTemplateContainer}.
 *
 */
public class CustomTemplateContainerTreeNode extends AbstractTemplateContainerTreeNode {

	/**
	 * The same object passed to super, kept here with its custom type so sub-containers and
	 * templates can be read without a cast.
	 */
	private CustomTemplateContainer container;

    /**
     * Create a new {@link CustomTemplateContainerTreeNode} for the given {@link CustomTemplateContainer}.
     *
     * @param application The ApplicationInstance this node is associated with.
     * @param treeModel
     * @param eventController controller used to listen for updates
     * @param templateContainer
     */
	public CustomTemplateContainerTreeNode(ApplicationInstance application, DefaultTreeModel treeModel,
			TemplateEventController eventController, CustomTemplateContainer templateContainer) {
		super(application, treeModel, eventController, templateContainer);
		this.container = templateContainer;
	}

    public CustomTemplateContainer getContainer() {
        return container;
    }

    /** (non-Javadoc) {@inheritDoc} */
    @Override
    protected void loadChildren() {
    	// Sub-containers are added before files, so they come first in the child order.
    	loadSubContainers();
        List<IFile> files = container.getTemplatesAsIFile();

        for (IFile file : files) {
            add(new FileTreeNode(getModel(), file, true));
        }
    }

    protected void loadSubContainers() {
    	TemplateContainer[] subContainers = container.getSubContainers();

    	for (int i = 0; i < subContainers.length; i++) {
    		MutableTreeNode mutableTreeNode = null;
    		TemplateContainer subContainer = subContainers[i];

    		// Only custom and directory containers are supported, and any other type throws and
    		// stops loading. Nodes added earlier stay in place, so if the third entry is
    		// unsupported the first two remain as children.
    		if (subContainer instanceof CustomTemplateContainer) {
            	// Recursive: the child node loads its own sub-containers when its children are
            	// loaded.
            	mutableTreeNode = new CustomTemplateContainerTreeNode(application, getModel(), getEventController(), (CustomTemplateContainer) subContainer);
			} else if (subContainer instanceof DirectoryTemplateContainer) {
				mutableTreeNode = new DirectoryTemplateContainerTreeNode(application, getModel(), getEventController(), (DirectoryTemplateContainer) subContainer);
			} else {
				throw new UnsupportedOperationException("subcontainer type "+subContainer.getClass().getName()+" not supported");
			}
        	add(mutableTreeNode);
		}
    }

}
