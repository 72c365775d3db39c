package com.norvatro.assistant.ui.application;

import com.norvatro.assistant.integration.Application;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each application of an {@link ApplicationChooserListModel} as a check box, ticked when it
 * is chosen, with its name and install location; greyed out while the chooser is disabled.
 */
public class ApplicationChooserCellRenderer implements ListCellRenderer {

    private final Component chooser;
    private final ApplicationChooserListModel model;
    private final JCheckBox checkBox = new JCheckBox();

    public ApplicationChooserCellRenderer(Component chooser, ApplicationChooserListModel model) {
        this.chooser = chooser;
        this.model = model;
        checkBox.setOpaque(false);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Application application = (Application) value;
        checkBox.setText(application.getName() + " (" + application.getInstallLocation().getAbsolutePath() + ")");
        checkBox.setToolTipText(application.getDescription());
        checkBox.setSelected(model.isChosen(index));
        checkBox.setEnabled(chooser.isEnabled());
        checkBox.setFont(list.getFont());
        checkBox.setForeground(list.getForeground());
        return checkBox;
    }
}
