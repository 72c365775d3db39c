/*
 * Lists the children of one container through the filtering and sorting of
 * FileSystemObjectListModel and keeps that list in step with the container. The constructor loads
 * the current children; init must then be called to subscribe to the container's list events, and
 * dispose unsubscribes and clears the model. Each container event is mapped to a full reload, a
 * batch of additions or a batch of removals on the inherited lists.
 */
package com.norvatro.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.swing.EDTHelper;

import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This is an implementation of {@link FileSystemObjectListModel} and directly lists any child nodes of a specific container
 * but does this based on the EDT.
 *
 */
public class FileSystemContainerListModel extends FileSystemObjectListModel
{

    private FileSystemContainerObject container;
    private ListDataListener containerDataListener = new ListDataListener() {
        public void contentsChanged(ListDataEvent e) {
            // A general change is handled by dropping every object and its listener and reloading
            // all children, which refilters and fires one contents-changed event.
            removeAll();
            try {
                addAll(container.getChildren());
            } catch (FileSystemException e1) {
                throw new RuntimeException(e1);
            }
        }

        public void intervalAdded(ListDataEvent e) {
            try {
                List<FileSystemObject> children = container.getChildren();
                // Both event indexes are inclusive and are read from a fresh children list, so an
                // event for 2..3 adds the children at positions 2 and 3.
                for (int i=e.getIndex0();i<=e.getIndex1();i++)
                    addObject(children.get(i));
            } catch (FileSystemException e1) {
                throw new RuntimeException(e1);
            }
        }

        public void intervalRemoved(ListDataEvent e) {
            // The event's indexes are used as positions in files; walking from the high end down
            // keeps the lower positions valid while entries are removed.
            for (int i=e.getIndex1();i>=e.getIndex0();i--)
                removeObject(files.get(i));
        }
    };
    /**
     * This proxy, not the plain listener, is what init registers and dispose removes, so both must
     * use this same instance.
     */
    private ListDataListener edtSafeContainerDataListener = EDTHelper.createEDTSafeProxy(ListDataListener.class, containerDataListener);

    public FileSystemContainerListModel(FileSystemContainerObject container)
    {
        this.container = container;
        try {
            addAll(container.getChildren());
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    public void init() {
        container.addDataListener(edtSafeContainerDataListener);
        addChildListeners();
    }


    public void dispose()
    {
        container.removeDataListener(edtSafeContainerDataListener);
        super.dispose();
    }

    public FileSystemContainerObject getContainer()
    {
        return container;
    }


    public boolean isObjectEditable(FileSystemObject object)
    {
        // Children of a root container are never editable, whatever permissions they carry.
        if (container instanceof FileSystemRootObject)
            return false;
        return super.isObjectEditable(object);
    }

}
