/*
 * Renders a file type filter as its description followed by its extension string in parentheses,
 * and lets DefaultListCellRenderer draw that text.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class FileTypeFilterListCellRenderer extends DefaultListCellRenderer {
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The value must be a FileTypeFilter; a FileTypeListCellWrapper qualifies because it
        // implements the interface.
        FileTypeFilter filter = FileTypeFilter.class.cast(value);
        
        String fullDescription = filter.getDescription();
        String extensionString = filter.getExtensionsString();
        
        // For example, "Text" with "txt" gives "Text (txt)"; a null extension string leaves the
        // description alone.
        if(extensionString != null) {
            fullDescription = fullDescription + " (" + extensionString + ")";
        }
        
        return super.getListCellRendererComponent(list, fullDescription, index, isSelected, cellHasFocus);
    }
}
