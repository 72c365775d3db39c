/*
 * Builds a tree node for a directory whose children are its subdirectories and, optionally, its
 * files, each sorted by name through shared static fetch controls. loadChildren creates
 * DirectoryTreeNode and FileTreeNode children that inherit this node's file and listener flags, so
 * a choice made at the top carries down the whole tree. With listeners attached, directory events
 * notify the model about this node. getChild finds a loaded child by its file system object, which
 * FileSystemTreeModel uses to build tree paths.
 */
package com.norvatro.ricli.components.filesystem.tree;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.MutableTreeNode;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.IDirectorySH;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.tree.AbstractLazyMutableTreeNode;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;

import java.util.Enumeration;

public abstract class AbstractDirectoryTreeNode extends AbstractLazyMutableTreeNode {

    /** Fetch control for obtaining subdirectories in correct order. */
    private static SingleOrderFetchControl<IDirectory.Orderings> control;

    static {
        // Static, so one control is shared by every node of every tree; changing its order changes
        // sorting everywhere.
        control = new SingleOrderFetchControl<IDirectory.Orderings>();
        control.setOrder(IDirectory.Orderings.NAME_ASCENDING);
    }

    /**
     * Counterpart of control for files, also name-ascending and shared, used only when loadFiles
     * is set.
     */
    private static SingleOrderFetchControl<IFile.Orderings> fileControl;

    static {
        fileControl = new SingleOrderFetchControl<IFile.Orderings>();
        fileControl.setOrder(IFile.Orderings.NAME_ASCENDING);
    }

    /** Associated directory. */
    private IDirectory directory;

    /** Include files as leaf nodes? */
    private boolean loadFiles;

    /** Attach RicliEventListener listeners? */
    private final boolean attachListeners;

    /**
     * Invalidating listener used to refresh the model when a change to the
     * directory occurs. This listens for EventType.UPDATE,
     * EventType.CHILD_ADDED, EventType.CHILD_REMOVED events.
     */
    private InvalidatingRicliEventListener refreshListener;

    public AbstractDirectoryTreeNode(DefaultTreeModel treeModel, IDirectory directory, boolean allowsChildren) {
        this(treeModel, directory, allowsChildren, false);
    }

    public AbstractDirectoryTreeNode(DefaultTreeModel treeModel, IDirectory directory, boolean allowsChildren,
                                     boolean loadFiles) {
        this(treeModel, directory, allowsChildren, loadFiles, false);
    }

    public AbstractDirectoryTreeNode(DefaultTreeModel treeModel,
                                    IDirectory directory,
                                    boolean allowsChildren,
                                    boolean loadFiles,
                                    boolean attachListeners) {
        super(treeModel, directory, allowsChildren);
        this.directory = directory;
        this.loadFiles = loadFiles;
        this.attachListeners = attachListeners;
        // Registration happens during construction, so directory must be assigned first.
        if (attachListeners) {
            attachListeners();
        }
    }

    private void attachListeners() {
        refreshListener = new InvalidatingRicliEventListener(new RicliEventListener() {
            public void eventPerformed(RicliEvent event) {
                // One listener serves all three event types, so each event reports both a node
                // change and a structure change for this node.
                getModel().nodeChanged(AbstractDirectoryTreeNode.this);
                getModel().nodeStructureChanged(AbstractDirectoryTreeNode.this);
            }
        });

        RicliEventForwarder.getInstance().addClientEventListener(directory, refreshListener, RicliEvent.EventType.UPDATE,
                RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
    }

    protected IDirectory getDirectory() {
        return directory;
    }

    protected void loadChildren() {
        // Returning here also skips the file loop, so the node gets no children at all, not even
        // files.
        if (!IDirectorySH.mayGetSubDirectories(directory)) {
            return;
        }

        // Subdirectories are added before files, so all folders precede all files; each
        // subdirectory node allows children and inherits loadFiles and attachListeners.
        for (IDirectory subDirectory : directory.getSubDirectories(control)) {
            add(new DirectoryTreeNode(getModel(), subDirectory, true, loadFiles, attachListeners));
        }

        if (loadFiles) {
            for (IFile file : directory.getFiles(fileControl)) {
                add(new FileTreeNode(getModel(), file, attachListeners));
            }
        }
    }

    /**
     * Returns the child node associated with a given FileSystemObject, or null.
     */
    public MutableTreeNode getChild(FileSystemObject fsObject) {
        // Returns the first added child whose user object equals fsObject; unloaded children never
        // match, and a null fsObject throws NullPointerException at equals.
        for (Enumeration childrenEnum = children(); childrenEnum.hasMoreElements();) {
            MutableTreeNode childNodeObj = (MutableTreeNode) childrenEnum.nextElement();
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) childNodeObj;
            if (fsObject.equals(childNode.getUserObject())) {
                return childNodeObj;
            }
        }
        return null;
    }
}
