/*
 * Keeps every added file system object in one list and exposes only those accepted by all current
 * filters, sorted with containers first and then by name ignoring case. All index-based methods,
 * including the list model's count and element access, work on that filtered list. Every added
 * object gets a property listener, so a rename either moves the entry to its new sorted place,
 * removes it when filters no longer accept it, or inserts it when they now do. Adding or removing
 * one object fires a single interval event at its sorted position, while filter changes and bulk
 * adds rebuild the filtered list and fire one contents-changed event. Editing a cell renames the
 * object.
 */
package com.norvatro.assistant.ui.filesystem;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemNameConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.api.AbstractFileSystemObjectListModel;
import com.norvatro.assistant.ui.list.mutable.MutableListModel;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;

/**
 * A standard FileSystemObjectListModel - listens to {@link FileSystemObject}'s and filters the available items based on {@link ItemSelector}s
 *
 */
public class FileSystemObjectListModel extends AbstractFileSystemObjectListModel implements MutableListModel
{

    private static final FSOComparator COMPARATOR = new FSOComparator();

    /**
     * Convenient access to the localized message strings in this archive.
     */
    private final IMessages messages = ApplicationContext.getMessages("filedialog.view");

    /** Convenience wrapper providing access to the DialogHelper */
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);

    /**
     * Every object that carries childChangeListener; subclasses read it by position.
     */
    protected List<FileSystemObject> files = new ArrayList<FileSystemObject>();

    /**
     * The visible, sorted subset of files; indexes in list events always refer to this list.
     */
    private List<FileSystemObject> filterFiles = new ArrayList<FileSystemObject>();

    /**
     * An object must match every selector; with no selectors every object is accepted.
     */
    private List<ItemSelector<FileSystemObject>> filters = new ArrayList<ItemSelector<FileSystemObject>>();

    protected void addChildListeners() {
        for (FileSystemObject fso : files) {
            fso.addPropertyChangeListener(childChangeListener);
        }
    }

    /**
     * Refilters the whole collection once, giving one contents-changed event instead of one event
     * per object.
     */
    public void addAll(Collection<FileSystemObject> objects) {
        files.addAll(objects);
        for (FileSystemObject fso:objects)
            fso.addPropertyChangeListener(childChangeListener);
        filterCollection();
    }

    /**
     * The object always joins files but enters the visible list only when every filter accepts it.
     */
    public void addObject(FileSystemObject fso) {
        fso.addPropertyChangeListener(childChangeListener);
        files.add(fso);
        if (filterAccepts(fso))
            filterAdd(fso);
    }

    public void removeAll() {
        for (FileSystemObject fso:files)
            fso.removePropertyChangeListener(childChangeListener);
        files.clear();
        filterCollection();
    }

    /**
     * Fires a removal only when the object was visible.
     */
    public void removeObject(FileSystemObject fso) {
        fso.removePropertyChangeListener(childChangeListener);
        files.remove(fso);
        if (filterFiles.contains(fso))
            filterRemove(fso);
    }

    /**
     * Sorting before reading the index makes the event report the final place: adding folder b to
     * [folder a, file c] appends it at 2, the sort moves it to 1, and the event covers 1.
     */
    private void filterAdd(FileSystemObject fso) {
        filterFiles.add(fso);
        sortCollection();
        int index = filterFiles.indexOf(fso);
        fireIntervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index));
    }

    private void filterChanged(FileSystemObject fso)
    {
        int index = filterFiles.indexOf(fso);
        if (index > 0) {
            fireIntervalRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index));
            fireIntervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index));
        }
    }

    private void filterRemove(FileSystemObject fso) {
        // The index is read before removal so the event reports where the entry was shown.
        int index = filterFiles.indexOf(fso);
        filterFiles.remove(index);
        sortCollection();
        fireIntervalRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index));
    }

    private void sortCollection() {
        Collections.sort(filterFiles, COMPARATOR);
    }

    /**
     * Rebuilds the visible list from scratch, applying each selector in turn and then sorting;
     * with an empty result the event range is 0 to -1.
     */
    protected void filterCollection() {
        filterFiles.clear();
        filterFiles.addAll(files);
        for (ItemSelector<FileSystemObject> selector:filters)
            CollectionsUtil.filterCollection(filterFiles, selector);
        sortCollection();
        fireContentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, filterFiles.size() - 1));
    }

    protected boolean filterAccepts(FileSystemObject fso) {
        for (ItemSelector<FileSystemObject> filter:filters)
            if (!filter.match(fso)) return false;
        return true;
    }

    public FileSystemObject getObjectAt(final int index) {
        return filterFiles.get(index);
    }

    public int indexOf(FileSystemObject object) {
        return filterFiles.indexOf(object);
    }

    protected int getObjectCount() {
        return filterFiles.size();
    }

    public boolean isObjectEditable(FileSystemObject object) {
        // Editability rests only on the property-edit permission; locking is checked by
        // isCellEditable.
        return object.hasPermissions(new Permission[] { WorkplacePermission.FILE_SYSTEM_OBJECT_PROPERTIES_EDIT });
    }

    /**
     * A FileSystemException is shown to the user in an error dialog and the cell is then treated
     * as not editable.
     */
    public boolean isCellEditable(int index) {
        try {
            FileSystemObject object = getObjectAt(index);
            return isObjectEditable(object) && !object.isLocked();
        } catch (FileSystemException e) {
            ServiceLocator.getService(LocalizedDialogHelper.class).showError(e);
        }
        return false;
    }

    public void setValueAt(final Object value, int index) {
        try {
            // No list event is fired here; a new sorted position comes only through
            // childChangeListener when the object reports the name change.
            filterFiles.get(index).setName((String)value);
        } catch (FileSystemNameConflictException e) {
            // The name-conflict message is shown later on the event thread, with the rejected name
            // as its argument.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    localizedDialogHelper.showMessage("filedialog.renameobject.nameconflict.title", "filedialog.renameobject.nameconflict.message", DialogHelper.MessageType.ERROR, new Object[] { value });
                }
            });
        } catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    public void addFilter(ItemSelector<FileSystemObject> filter)
    {
        addFilter(filter,true);
    }

    /**
     * Passing false lets several filters be added with a single refilter afterwards.
     */
    public void addFilter(ItemSelector<FileSystemObject> filter, boolean refilter)
    {
        filters.add(filter);
        if (refilter)
            filterCollection();
    }

    public void removeFilter(ItemSelector<FileSystemObject> filter)
    {
        removeFilter(filter,true);
    }

    public void addFilters(Collection<ItemSelector<FileSystemObject>> filters)
    {
        this.filters.addAll(filters);
        filterCollection();
    }

    /**
     * Clears first, then adds and refilters once, so the list never shows the old and new filters
     * together.
     */
    public void replaceFilters(ArrayList<ItemSelector<FileSystemObject>> filters)
    {
        this.filters.clear();
        addFilters(filters);
    }

    public void removeFilter(ItemSelector<FileSystemObject> filter, boolean refilter)
    {
        filters.remove(filter);
        if (refilter)
            filterCollection();
    }

    private static class FSOComparator implements Comparator<FileSystemObject> {
        /**
         * Containers sort before all other objects and each group is ordered by name ignoring
         * case, so folder Zeta comes before file alpha.
         */
        public int compare(FileSystemObject o1, FileSystemObject o2) {
            if (o1 instanceof FileSystemContainerObject && o2 instanceof FileSystemContainerObject)
                return o1.getName().compareToIgnoreCase(o2.getName());
            else if (o1 instanceof FileSystemContainerObject)
                return -1;
            else if (o2 instanceof FileSystemContainerObject)
                return 1;
            else
                return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }

    /**
     * Return an icon for the {@link FileSystemObject} of the defined {@link Icon.ImageSize}
     *
     * @param object The {@link FileSystemObject} to return the icon for.
     * @param size The {@link Icon.ImageSize} of the Icon
     * @return An icon
     */
    protected ImageIcon getIcon(FileSystemObject object, Icon.ImageSize size) {
        return (ImageIcon) IconHelper.getIconFor(object,size);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only column 0, the name, can be edited.
        if (columnIndex > 0)
            return false;
        return isCellEditable(rowIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        if (columnIndex > 0)
            throw new IllegalArgumentException("The columnindex " + columnIndex + " is not editable.");
        setValueAt(value, rowIndex);
    }

    public void dispose()
    {
        // Detaches the listener from every object and empties both lists, firing a
        // contents-changed event for the empty list.
        removeAll();
    }

    private PropertyChangeListener childChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only name changes can alter filtering or sort order, so other properties are
            // ignored.
            if ("name".equals(evt.getPropertyName())) {
                FileSystemObject fso = (FileSystemObject) evt.getSource();
                boolean filterAccepts = filterAccepts(fso);
                if (filterFiles.contains(fso)) {
                    if (!filterAccepts) {
                        filterRemove(fso);
                    } else {
                        // Indexes are read before and after sorting, so a rename that moves an
                        // entry from 0 to 2 fires removed at 0 and added at 2.
                        int indexBefore = filterFiles.indexOf(fso);
                        sortCollection();
                        int indexAfter = filterFiles.indexOf(fso);
                        fireIntervalRemoved(new ListDataEvent(FileSystemObjectListModel.this, ListDataEvent.INTERVAL_REMOVED, indexBefore, indexBefore));
                        fireIntervalAdded(new ListDataEvent(FileSystemObjectListModel.this, ListDataEvent.INTERVAL_ADDED, indexAfter, indexAfter));
                    }
                } else {
                    if (filterAccepts) {
                        filterAdd(fso);
                    }
                }
            }
        }
    };
}
