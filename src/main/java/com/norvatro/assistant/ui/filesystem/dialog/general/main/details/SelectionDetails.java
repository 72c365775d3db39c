/*
 * Summarizes a multi-item selection as a localized count of files and folders, shown above the
 * folder details of the first item's parent.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.osgi.localization.IMessages;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Paints a hint about the selection done on the main panel.
 * 
 */
public class SelectionDetails extends JPanel {

    private static final Logger logger = Logger.getLogger(SelectionDetails.class);

    private CellConstraints cc = new CellConstraints();

    private IMessages messages;

    private JLabel selectionDetails;

    private ContainerDetails containerDetails;

    public SelectionDetails() {
        messages = ApplicationContext.getMessages("filedialog.details");
        setOpaque(false);
        initComponents();
    }

    private void initComponents() {
        FormLayout layout = new FormLayout("f:d:g", "1px, p, 10px, p");
        PanelBuilder pb = new PanelBuilder(layout, this);
        pb.add(selectionDetails = new JLabel(), cc.xy(1, 2));

        // Built without the selected/opened label, so only the name and path appear.
        pb.add(containerDetails = new ContainerDetails(false), cc.xy(1, 4));
    }

    /**
     * Expects a non-empty list: the controller passes it only for two or more items, and get(0)
     * needs an element.
     */
    public void setSelection(List<FileSystemObject> fileSystemObjects) {
        int files = 0;
        int folders = 0;

        for (FileSystemObject fileSystemObject : fileSystemObjects) {
            // Anything that is not a file, containers included, counts as a folder; for a file, a
            // file and a container, the message gets files=2 and folders=1.
            if (fileSystemObject instanceof FileSystemFileObject) {
                files++;
            } else {
                folders++;
            }
        }
        selectionDetails.setText(messages.getString("selection", files, folders));
        // Only the first item's parent is shown; the parents of the other items are not checked.
        containerDetails.setContainer(fileSystemObjects.get(0).getParent(), false);
    }
}
