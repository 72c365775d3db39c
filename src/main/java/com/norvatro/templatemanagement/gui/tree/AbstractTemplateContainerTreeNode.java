package com.norvatro.templatemanagement.gui.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.ricli.components.tree.AbstractLazyMutableTreeNode;
import com.norvatro.ricli.util.EchoUtilities;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.ContainerChangeListener;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;

import nextapp.echo.app.ApplicationInstance;

/**
 * Lazily loaded tree node that rebuilds its children whenever its container is reported updated.
 * dispose() must be called to unregister the listener.
 */
public abstract class AbstractTemplateContainerTreeNode extends AbstractLazyMutableTreeNode implements Disposable {

    private final TemplateEventController eventController;
    private final InternalTemplateContainer templateContainer;
    private final UpdatingTemplateChangeListener listener;
    /** The ApplicationInstance this node is/was associated with. */
    protected final ApplicationInstance application;


    /**
     * Create a new tree node for the given container. This node registers itself as {@link ContainerChangeListener}
     * with the provided eventController to update the container information automatically after this container was
     * updated.
     * 
     * @param application The application this tree node was created by.
     * @param treeModel
     * @param eventController The controller managing the updates of the container data.
     * @param templateContainer The container this node shows the data for.
     */
    public AbstractTemplateContainerTreeNode(ApplicationInstance application, DefaultTreeModel treeModel,
            TemplateEventController eventController, InternalTemplateContainer templateContainer) {
        super(treeModel, templateContainer, true);
        this.application = application;
        this.eventController = eventController;
        this.templateContainer = templateContainer;
        this.listener = new UpdatingTemplateChangeListener();
        // From here on the controller holds the listener, and through it this node, until
        // dispose() removes it.
        eventController.addContainerChangeListener(listener);
    }

    public TemplateEventController getEventController() {
        return eventController;
    }

    public InternalTemplateContainer getTemplateContainer() {
        return this.templateContainer;
    }

    /**
     * Disposes the removed child node (if it implements {@link Disposable}) before removing it from this node.
     * 
     * @see com.norvatro.echo.app.tree.MutableTreeNode#remove(int)
     */
    @Override
    public void remove(int childIndex) {
        // The child subtree is disposed before it is detached, so every descendant unregisters its
        // listener.
        DisposeUtil.dispose(getChildAt(childIndex));
        super.remove(childIndex);
    }

    /** (non-Javadoc) {@inheritDoc} */
    @Override
    public void dispose() {
        eventController.removeContainerChangeListener(listener);
    }

    private final class UpdatingTemplateChangeListener implements ContainerChangeListener {
        /**
         * @param container
         *            the TemplateContainer to be updated.
         * @see com.norvatro.templatemanagement.templates.api.ContainerChangeListener#containerUpdated(com.norvatro.templatemanagement.harvest.api.TemplateContainer)
         */
        public void containerUpdated(TemplateContainer container) {
            // Matching uses equals(), so an event for an equal but different instance also
            // triggers a reload.
            if (container.equals(templateContainer)) {
                Runnable updater = new Runnable() {
                    public void run() {
                        // Clearing first means the user object changes even when container equals
                        // the current one. The node then holds the instance from the event.
                        setUserObject(null);
                        setUserObject(container);
                        // Children are rebuilt from scratch on every update.
                        removeAllChildren();
                        loadChildren();
                    }
                };
                // The rebuild is handed to EchoUtilities.invokeLater for this node's application
                // instead of running inside the event callback.
                EchoUtilities.invokeLater(application, updater);
            }
        }
    }
}
