/*
 * Shows a folder's path under a localized name label, optionally preceded by a label saying
 * whether the folder was selected or just opened. The constructor flag decides once whether that
 * first label exists, and setContainer then fills the labels for each folder shown.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.LabelTextArea;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Renders details about a container.
 * 
 */
public class ContainerDetails extends JPanel {

    private JLabel selectedLabel;

    private JLabel folderLabel;

    private LabelTextArea folderPathLabel;

    /**
     * When false, selectedLabel stays null and row 2 of the layout stays empty, so every use of
     * selectedLabel must check this flag first.
     */
    private final boolean showSelected;

    private IMessages messages = ApplicationContext.getMessages("filedialog.details.folder");

    public ContainerDetails(boolean showSelected) {
        this.showSelected = showSelected;
        setOpaque(false);
        initComponents();
    }

    public ContainerDetails() {
        this(true);
    }

    private void initComponents() {
        // One fill column that starts at 10px and grows; rows 2, 4 and 6 hold the selected label,
        // the name label and the path.
        FormLayout layout = new FormLayout("f:10px:g", "1px, p, 5px, p, 1px, p");
        CellConstraints cc = new CellConstraints();

        PanelBuilder pb = new PanelBuilder(layout, this);
        if (showSelected) {
            selectedLabel = new JLabel();
            pb.add(selectedLabel, cc.xy(1, 2));
        }
        folderLabel = new JLabel();
        folderLabel.setText(messages.getString("lbl_name"));

        folderPathLabel = new LabelTextArea();

        pb.add(folderLabel, cc.xy(1, 4));
        pb.add(folderPathLabel, cc.xy(1, 6));
    }

    /**
     * The container must not be null, since its path is read unconditionally.
     */
    public void setContainer(FileSystemContainerObject container, boolean selected) {
        if (showSelected) {
            if (selected) {
                selectedLabel.setText(messages.getString("selected"));
            } else {
                selectedLabel.setText(messages.getString("opened"));
            }
        }
        folderPathLabel.setText(container.getPath());
        folderPathLabel.setToolTipText(container.getPath());
    }
}
