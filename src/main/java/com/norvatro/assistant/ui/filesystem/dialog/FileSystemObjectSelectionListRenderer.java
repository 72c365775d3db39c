package com.norvatro.assistant.ui.filesystem.dialog;

import com.norvatro.assistant.ui.filesystem.api.FileListModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the entries of a file list in list view: the small icon, name and tool tip that the
 * list's {@link FileListModel} gives for the row.
 */
public class FileSystemObjectSelectionListRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        FileListModel model = (FileListModel) list.getModel();
        super.getListCellRendererComponent(list, model.getDisplayValue(index, 0), index, isSelected, cellHasFocus);
        setIcon(model.getSmallIcon(index));
        setToolTipText(model.getToolTipText(index, 0));
        return this;
    }
}
