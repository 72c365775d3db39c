/*
 * Displays a file's name details and the metadata of one chosen version inside a titled, rounded
 * border. The layout is built once: a name details panel sits above a grid of caption and value
 * labels. setFile always passes the file to the name panel, then either blanks every value label
 * when the version is null or fills them from the version. The comment count is only read from the
 * file when the user holds the reactions-view permission. The title and captions come from the
 * "filedialog.versions.details" message bundle.
 */
package com.norvatro.assistant.ui.filesystem.dialog.versions;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.details.FileNameDetailsPanel;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.Colors;
import com.norvatro.swing.border.RoundedBorder;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class VersionDetailsPanel extends JPanel {
    private static Logger logger = Logger.getLogger(VersionDetailsPanel.class);

    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);

    private final IMessages detailsMessages = ApplicationContext.getMessages("filedialog.versions.details");

    /**
     * One CellConstraints is shared by every add call; xy sets its cell and returns it, and the
     * builder uses it at once, so reuse is fine.
     */
    private final CellConstraints cc = new CellConstraints();
    private FileNameDetailsPanel fileNameDetailsPanel;

    private JLabel versionLabel;

    private JLabel sizeLabel;

    private JLabel versionCommentsLabel;

    private JLabel publishedLabel;

    private JLabel publishedByLabel;

    public VersionDetailsPanel() {
        setBorder(BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER, 1, 10), detailsMessages
                .getString("title")));
        initComponents();
    }

    private void initComponents() {
        // A single column; the rows hold the name panel, an unrelated-component gap, and the
        // caption and value grid.
        final FormLayout formLayout = new FormLayout("p", "p, $ug, p");
        final PanelBuilder pb = new PanelBuilder(formLayout, this);
        pb.setOpaque(false);

        pb.add(fileNameDetailsPanel = new FileNameDetailsPanel(false), cc.xy(1, 1));
        pb.add(createMoreDetails(), cc.xy(1, 3));
    }

    private JComponent createMoreDetails() {
        // Three columns (caption, gap, value) and no fixed rows: DefaultFormBuilder adds rows as
        // it goes and skips the gap column, so each caption append followed by its value append
        // fills exactly one row.
        final FormLayout layout = new FormLayout("p, $ug, p", "");
        final DefaultFormBuilder pb = new DefaultFormBuilder(layout);
        pb.setOpaque(false);

        pb.append(new JLabel(detailsMessages.getString("version")));
        pb.append(versionLabel = new JLabel());

        pb.append(new JLabel(detailsMessages.getString("size")));
        pb.append(sizeLabel = new JLabel());

        pb.append(new JLabel(detailsMessages.getString("version_comments")));
        pb.append(versionCommentsLabel = new JLabel());

        pb.append(new JLabel(detailsMessages.getString("published")));
        pb.append(publishedLabel = new JLabel());

        pb.append(new JLabel(detailsMessages.getString("published_by")));
        pb.append(publishedByLabel = new JLabel());

        return pb.getPanel();
    }

    /**
     * With a version, the size uses commons-io's whole-unit rounding down, so 1536 bytes shows as
     * "1 KB" and 1048575 bytes as "1023 KB".
     */
    public void setFile(FileSystemFileObject file, FileContentVersion version) {
        fileNameDetailsPanel.setFile(file);
        //no version selected: clear the version details
        if (version == null) {
            versionLabel.setText("");
            sizeLabel.setText("");

            versionCommentsLabel.setText("");

            publishedLabel.setText("");
            publishedByLabel.setText("");
        } else {
            versionLabel.setText(version.getNumber().toString());

            sizeLabel.setText(FileUtils.byteCountToDisplaySize(version.getSize()));

            try {
                // Without the reactions-view permission the count is never requested and "?" is
                // shown instead.
                if (file.hasPermissions(new Permission[]{WorkplacePermission.FILE_REACTIONS_VIEW})) {
                    // The count is the number of reactions stored for this version's number,
                    // turned into text by appending an empty string.
                    versionCommentsLabel.setText(file.getReactions(version.getNumber()).size() + "");
                } else {
                    versionCommentsLabel.setText("?");
                }
            } catch (FileSystemException e) {
                // The catch covers only the comment count, so after an error the date and creator
                // labels are still filled in below.
                logger.error(e.getMessage(), e);
                localizedDialogHelper.showError(e);
                versionCommentsLabel.setText("Error retrieving comments...");
            }

            // The date goes through the application-wide formatter, the same one the version list
            // uses for its published column.
            publishedLabel.setText(ApplicationContext.formateDateTime(version.getCreationDate()));
            publishedByLabel.setText(version.getCreator());
        }
    }
}
