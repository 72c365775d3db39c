package com.norvatro.assistant.ui.filesystem.dialog;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.filesystem.IconHelper;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the folders of the "look in" combo box with their icon and name. In the drop-down list
 * each folder is indented by its depth in the {@link DirectoryTreeModel}, so the path to the
 * current folder reads as a tree; the closed combo box shows the folder unindented.
 */
public class DirectoryComboBoxRenderer extends DefaultListCellRenderer {

    private static final int INDENT = 12;

    private final DirectoryTreeModel model;

    public DirectoryComboBoxRenderer(DirectoryTreeModel model) {
        this.model = model;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof FileSystemContainerObject) {
            FileSystemContainerObject container = (FileSystemContainerObject) value;
            setText(container.getName());
            setIcon(IconHelper.getIconFor(container));
            int indent = index == -1 ? 0 : model.getDepth(container) * INDENT;
            setBorder(BorderFactory.createEmptyBorder(1, indent + 1, 1, 1));
        }
        return this;
    }
}
