/*
 * Shows a file as a medium icon beside two text lines: the bold file name and the file type's
 * description in the client locale. The constructor flag fixes whether the icon includes lock and
 * read-only markers, and setFile refills all three parts for each file.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.filesystem.IconHelper;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.LabelTextArea;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays an "item" displaying a file. It is constructed of a icon, the filename and the file type label.
 * 
 */
public class FileNameDetailsPanel extends JPanel {

    private JLabel iconLabel;

    private LabelTextArea nameLabel;

    private LabelTextArea typeLabel;

    /**
     * True by default through the no-argument constructor; false switches setFile to the plain
     * type icon.
     */
    private final boolean lockInformation;

    public FileNameDetailsPanel() {
        this(true);
    }

    public FileNameDetailsPanel(boolean lockInformation) {
        this.lockInformation = lockInformation;

        initComponents();
    }

    private void initComponents() {
        // An icon column, a 3dlu gap, then a text column filled to width; the icon spans both rows
        // so the name and type sit stacked beside it.
        FormLayout layout = new FormLayout("p, 3dlu, f:p", "p, p");
        PanelBuilder pb = new PanelBuilder(layout, this);
        pb.setOpaque(false);

        CellConstraints cc = new CellConstraints();

        // the file icon
        pb.add(iconLabel = new JLabel(), cc.xywh(1, 1, 1, 2));
        // name and type of the file
        pb.add(nameLabel = new LabelTextArea(), cc.xy(3, 1));
        nameLabel.setFont(Fonts.BOLD_FONT);
        pb.add(typeLabel = new LabelTextArea(), cc.xy(3, 2));
    }

    public void setFile(FileSystemFileObject file) {
        // The name also goes into the tooltip, so a truncated name can still be read in full.
        nameLabel.setText(file.getName());
        nameLabel.setToolTipText(file.getName());
        typeLabel.setText(file.getFileType().getDescription(Config.getClientConfig().getLocale()));

        Icon icon;

        if (lockInformation) {
            // the icon derived from the files type and any lock/read-only icons
            icon = IconHelper.getIconFor(file, com.norvatro.plugins.filesystem.filetypes.Icon.ImageSize.MEDIUM);
        } else {
            // without any lock/read-only icon
            icon = new ImageIcon(IconHelper.getFileIcon(file.getFileType(), false,
                    com.norvatro.plugins.filesystem.filetypes.Icon.ImageSize.MEDIUM));
        }
        iconLabel.setIcon(icon);
    }
}
