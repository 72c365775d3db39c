/*
 * Leaf tree node for one file that can refresh its own display. With listeners attached, update
 * events for the file and events matched by a LockEventFilter for it both report a node change to
 * the model, never a structure change.
 */
package com.norvatro.ricli.components.filesystem.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.tree.AbstractLazyMutableTreeNode;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.model.LockEventFilter;

public class FileTreeNode extends AbstractLazyMutableTreeNode {

    /**
     * Associated file.
     */
    private final IFile file;

    private InvalidatingRicliEventListener refreshListener;

    public FileTreeNode(DefaultTreeModel model, IFile file) {
        this(model, file, false);
    }

    public FileTreeNode(DefaultTreeModel model, IFile file, boolean attachListeners) {
        // Passing false for allowsChildren, together with the empty loadChildren, keeps file nodes
        // as leaves.
        super(model, file, false);
        this.file = file;

        if (attachListeners) {
            attachListeners();
        }
        // Runs after the file and any listeners are set, so the model hears of this node as soon
        // as it is built.
        model.nodeChanged(this);
    }

    private void attachListeners() {
        // One listener serves both registrations below, and this field keeps the node's reference
        // to it.
        refreshListener = new InvalidatingRicliEventListener(new RicliEventListener() {
            public void eventPerformed(RicliEvent event) {
                getModel().nodeChanged(FileTreeNode.this);
            }
        });

        RicliEventForwarder.getInstance().addClientEventListener(file, refreshListener, RicliEvent.EventType.UPDATE);
        RicliEventForwarder.getInstance().addClientEventListener(new LockEventFilter(file), refreshListener);
    }

    public IFile getFile() {
        return file;
    }

    protected void loadChildren() {
        // Files do not have children
    }
}
