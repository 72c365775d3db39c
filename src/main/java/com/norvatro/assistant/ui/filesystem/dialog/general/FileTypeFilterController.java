/*
 * Keeps a combo box model of file type filters and pushes the chosen one into the
 * FileSelectionController as an item selector. The constructor seeds the model with
 * AllFileTypeFilter but leaves noFilters true, so that entry is a placeholder that the first later
 * addFileTypeFilter call empties out. Selection changes reach setCurrentFileTypeFilter through the
 * item listener, which unwraps each FileTypeListCellWrapper. The active filter also shapes typed
 * names through createFileName.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.dialog.filters.AllFileTypeFilter;
import com.norvatro.util.ItemSelector;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class FileTypeFilterController {
    
    private DefaultComboBoxModel fileTypeSelectionModel = new DefaultComboBoxModel();
    private FileTypeFilter fileTypeFilter;
    private final FileSelectionController selectionHandler;
    private ItemListener fileTypeSelectionlistener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // The model only holds wrappers added by addFileTypeFilter, so the selected item is
            // unwrapped before use; on deselection the filter is cleared only when nothing at all
            // is selected, since switching entries is followed by a SELECTED event that replaces
            // it.
            if(e.getStateChange() == ItemEvent.SELECTED) {
                setCurrentFileTypeFilter(FileTypeListCellWrapper.class.cast(e.getItem()).getFileTypeFilter());
            } else if(fileTypeSelectionModel.getSelectedItem() == null) {
                setCurrentFileTypeFilter(null);
            }
        }
    };
    private FileTypeFilterPanel panel;
    
    private boolean noFilters = true;
    
    public FileTypeFilterController(FileSelectionController selectionHandler) {
        super();
        
        this.selectionHandler = selectionHandler;
        
        panel = new FileTypeFilterPanel();
        panel.setFileTypeSelectionModel(fileTypeSelectionModel);
        panel.addItemlistener(fileTypeSelectionlistener);
        
        addFileTypeFilter(AllFileTypeFilter.INSTANCE);
        // addFileTypeFilter cleared the flag; setting it again keeps the All entry as a
        // placeholder for the first real add to remove.
        noFilters = true;
        // Makes AllFileTypeFilter the active filter in the selection controller before any other
        // filter is added.
        setCurrentFileTypeFilter(AllFileTypeFilter.INSTANCE);
    }
    
    public FileTypeFilterPanel getPanel() {
        return panel;
    }
    
    /**
     * The old filter is removed before the new one is added, so the selection controller holds at
     * most one filter from here; null only clears it, and any filter passed must also be an
     * ItemSelector or the cast fails.
     */
    public void setCurrentFileTypeFilter(FileTypeFilter newFilter) {
        boolean addNewFilter = newFilter != null;
        
        if(fileTypeFilter != null) {
            selectionHandler.removeFilter((ItemSelector) fileTypeFilter);
            fileTypeFilter = null;
        }
        if(addNewFilter) {
            fileTypeFilter = newFilter;
            selectionHandler.addFilter((ItemSelector) newFilter);
        }
    }
    
    public FileTypeFilter getCurrentFileTypeFilter() {
        return fileTypeFilter;
    }
    
    public void addFileTypeFilter(FileTypeFilter filter) {
        if(noFilters) {
            // Drops the placeholder All entry on the first add.
            fileTypeSelectionModel.removeAllElements();
            
            // Emptying the model fires a deselection that clears the filter through the
            // listener; it is cleared here as well.
            setCurrentFileTypeFilter(null);
            
            noFilters = false;
        }
        
        // Each filter is wrapped for display; duplicates are not checked and become separate
        // entries.
        fileTypeSelectionModel.addElement(new FileTypeListCellWrapper(filter));
    }
    
    public void addAllFileTypeFilters(List<FileTypeFilter> filters) {
        for(FileTypeFilter filter:filters) {
            addFileTypeFilter(filter);
        }
    }
    
    public void removeFileTypeFilter(FileTypeFilter filter) {
        // the model holds wrappers, so look the filter up through one
        if(filter != null) {
            // removeElement matches by equals, which the wrapper delegates to the wrapped filter.
            fileTypeSelectionModel.removeElement(new FileTypeListCellWrapper(filter));
        }
    }
    
    /**
     * With no active filter the text is returned unchanged; otherwise the filter builds the name.
     */
    public String createFileName(String nameText) {
        FileTypeFilter filter = getCurrentFileTypeFilter();
        
        if(filter == null) {
            return nameText;
        } else {
            return filter.createFileName(nameText);
        }
    }
}
