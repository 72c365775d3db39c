/*
 * Shows a file's content versions in a single-selection list above a fixed-height details panel,
 * and keeps that panel and the open action pointed at the chosen version. setFile builds a new
 * VersionsModel from the file, installs it in the list, clears the details and points the action
 * at the file with no version. Selection changes then run updateSelection, which turns the view
 * row into a model row before looking up the version. reloadModel repeats setFile with the stored
 * file so the version list is read again.
 */
package com.norvatro.assistant.ui.filesystem.dialog.versions;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.actions.files.OpenFileMultipleAction;
import com.norvatro.services.ServiceLocator;

import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXListView;

public class FileVersionsPanel extends JPanel {
    private static Logger logger = Logger.getLogger(FileVersionsPanel.class);

    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    private JXListView listView;
    private FileSystemFileObject file;
    private VersionsModel versionsModel;
    private VersionDetailsPanel versionDetails;

    private final OpenFileMultipleAction openFileMultipleAction;

    private ListSelectionListener versionsSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            updateSelection();
        }

    };

    public FileVersionsPanel(OpenFileMultipleAction openFileMultipleAction) {
        this.openFileMultipleAction = openFileMultipleAction;
        initComponents();
    }

    /**
     * With single selection, rows holds at most one index; when nothing is selected the loop does
     * nothing, so the details panel and the action keep whatever they were last given.
     */
    protected void updateSelection() {
        final int[] rows = listView.getSelectedRows();
        for (final int row : rows) {
            // The table's view order may differ from the model order, so the row is converted
            // first; indexing the model with the view row would fetch the wrong version whenever
            // the two orders differ.
            final int modelRow = listView.getTable().convertRowIndexToModel(row);
            final FileContentVersion version = versionsModel.getVersion(modelRow);
            versionDetails.setFile(file, version);
            openFileMultipleAction.setFileSystemObject(file, version);
        }
    }
    private void initComponents() {
        // One growing column; the rows are the list (which takes the spare height), an
        // unrelated-component gap, and a fixed 200-pixel row for the details panel.
        final FormLayout formLayout = new FormLayout("f:p:g", "f:p:g, $ug, 200px");
        final PanelBuilder pb = new PanelBuilder(formLayout, this);
        pb.setOpaque(false);
        final CellConstraints cc = new CellConstraints();
        listView = new JXListView();
        listView.getSelectionModel().addListSelectionListener(versionsSelectionListener);

        // The table's locale is built from the current user's language code.
        listView.getTable().setLocale(new Locale(ServiceLocator.getService(ApplicationContext.class).getUser().getLanguage()));

        listView.getTable().setEditable(false);
        listView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        pb.add(listView, cc.xy(1, 1));

        pb.add(versionDetails = new VersionDetailsPanel(), cc.xy(1, 3));
    }

    /**
     * The file field is assigned before the try, so if reading the versions throws, the field
     * already holds the new file while the list, details and action still show the previous one;
     * the error is logged and shown to the user.
     */
    public void setFile(FileSystemFileObject file) {
        this.file = file;
        try {
            versionsModel = new VersionsModel(file);
            listView.setModel(versionsModel, true);
            versionDetails.setFile(file, null);
            openFileMultipleAction.setFileSystemObject(file);
        } catch (FileSystemException e) {
            logger.error(e.getMessage(), e);
            localizedDialogHelper.showError(e);
        }
    }

    /**
     * Before the first setFile the stored file is null, and that null is passed straight on to
     * setFile.
     */
    public void reloadModel() {
        setFile(file);
    }
}
