/*
 * Placeholder file list model that shows one row and one column whose content is a localized
 * loading text, serving both list and table views. Listener registration is ignored, so it never
 * reports changes and shows the same row for as long as it is installed. Its single element is a
 * stub file system object whose name is the loading text and whose other queries return null,
 * false or nothing.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockInfo;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.ui.filesystem.api.FileListModel;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelListener;

public class LoadingListModel implements FileListModel {

    /**
     * Listeners are dropped because the contents never change.
     */
    @Override
    public void addListDataListener(ListDataListener l) {
        // do nothing.
    }

    /**
     * Only index 0 has an element; a new stub is built on every call, so two calls return objects
     * that are not equal.
     */
    @Override
    public Object getElementAt(int index) {
        if (index != 0) {
            return null;
        }
        
        // Only getName returns real text; the stub reports that it does not exist, is not locked
        // and has no permissions, and its mutating methods do nothing.
        return new FileSystemObject() {
            
            @Override
            public void addPropertyChangeListener(PropertyChangeListener listener) {
                
            }

            @Override
            public String getIdentifier() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public String getName() {
                // Looked up from the resource bundle on every call, under the same key as the
                // display values.
                return ApplicationContext.getResourceBundle().getString("filedialog.loading");
            }

            @Override
            public FileSystemContainerObject getParent() {
                return null;
            }

            @Override
            public String getPath() {
                return null;
            }

            @Override
            public FileSystemRootObject getRoot() {
                return null;
            }

            @Override
            public boolean hasLockToken(String lockToken) {
                return false;
            }

            @Override
            public boolean isLocked() {
                return false;
            }

            @Override
            public boolean isLockedByCurrentUser() {
                return false;
            }

            // No lock is taken; null is returned for any timeout.
            @Override
            public FileSystemLockObject lock(int timeout) {
                return null;
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener listener) {
                
            }

            @Override
            public void setName(String name) {
                
            }

            @Override
            public void unlock(String lockToken) {
                
            }

            @Override
            public boolean hasPermissions(Permission... permissions) {
                // False for any permissions, including an empty argument list.
                return false;
            }

            @Override
            public void delete() {
                
            }

            @Override
            public boolean exists() {
                return false;
            }

            @Override
            public FileSystemLockInfo getLockInfo() {
                return null;
            }

            @Override
            public void move(FileSystemContainerObject newParent, boolean overwrite) {
                
            }

        };
    }

    @Override
    public int getSize() {
        // Always one row, matching getRowCount.
        return 1;
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        // do nothing.
    }

    @Override
    public String getDisplayValue(int rowIndex, int columnIndex) {
        // Same loading text for every cell, whatever the indexes.
        return ApplicationContext.getResourceBundle().getString("filedialog.loading");
    }

    @Override
    public ImageIcon getLargeIcon(int rowIndex) {
        return null;
    }

    @Override
    public ImageIcon getSmallIcon(int rowIndex) {
        return null;
    }

    @Override
    public String getToolTipText(int rowIndex, int columnIndex) {
        return null;
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        // do nothing.
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The single column holds strings.
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // The column header also shows the loading text.
        return ApplicationContext.getResourceBundle().getString("filedialog.loading");
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Every cell yields a new stub element regardless of row or column.
        return getElementAt(0);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        // do nothing.
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Cells are read-only, as isCellEditable reports; a write attempt throws.
        throw new UnsupportedOperationException("Currently unsupported.");
    }

    @Override
    public int indexOf(FileSystemObject object) {
        // Any object, including null, is reported at the single row 0.
        return 0;
    }
    
}
