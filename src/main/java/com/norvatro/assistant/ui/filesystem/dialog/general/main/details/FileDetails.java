/*
 * Shows the details of one file's published version: name and type, size, version number, comment
 * count, a scaled preview image, who published it and when, lock and read-only notes, and the
 * parent folder. setFile fills every part at once and remembers the file. Two asynchronous paths
 * then compare against that remembered file: a background preview worker, and a lock listener that
 * refreshes the panel when the shown file is locked or unlocked. The lock listener is registered
 * with the lock service only while the panel is displayable.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.main.details;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockInfo;
import com.norvatro.assistant.filesystem.lock.LockListener;
import com.norvatro.assistant.filesystem.preview.api.PreviewService;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.ReflectionPanel;
import com.norvatro.swing.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

/**
 * Shows details of a file.
 * 
 */
public class FileDetails extends JPanel {

    private static final Logger logger = Logger.getLogger(FileDetails.class);

    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);

    private CellConstraints cc = new CellConstraints();

    private JLabel sizeLabel;

    private JLabel commentCountLabel;

    private JLabel versionLabel;

    private LabelTextArea publishedDetailsLabel;

    private LabelTextArea lockedDetailsLabel;

    private LabelTextArea readOnlyDetailsLabel;

    private ContainerDetails containerDetails;

    private ReflectionPanel preview;

    private IMessages messages;

    private FileNameDetailsPanel fileNameDetails;

    /**
     * The file currently shown; it is set first in setFile so that late preview results and lock
     * events for other files can be told apart and dropped.
     */
    private FileSystemFileObject file;

    private LockListener lockHandler = new LockListener() {
        public void lockCreated(final FileSystemFileObject file) {
            update(file);
        }

        public void lockReleased(final FileSystemFileObject file) {
            update(file);
        }

        // Runs the refresh on the Swing event thread and waits for it; setFile then re-reads all
        // details, so the lock note appears or disappears.
        private void update(final FileSystemFileObject file) {
            SwingUtil.invokeAndWaitSilent(new Runnable() {

                public void run() {
                    if (!file.equals(FileDetails.this.file)) {
                        // the locked file is a different one than the file we
                        // just show details about. we do not have to
                        // update this
                        return;
                    }
                    setFile(file);
                }

            });
        }

    };

    /**
     * Ties the lock service subscription to displayability, so lock events refresh the panel only
     * while it can be shown.
     */
    private HierarchyListener hierarchyHandler = new HierarchyListener() {
        public void hierarchyChanged(HierarchyEvent e) {
            if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                // in case the panel was set invisible or will be removed
                if (isDisplayable()) {
                    // add the lock listener
                    ServiceLocator.getService(FileSystemServiceLocator.class)
                            .getLockService().addLockListener(lockHandler);
                } else {
                    ServiceLocator.getService(FileSystemServiceLocator.class)
                            .getLockService().removeLockListener(lockHandler);
                }
            }
        }
    };

    public FileDetails() {
        messages = ApplicationContext.getMessages("filedialog.details.file");
        setOpaque(false);
        initComponents();

        addHierarchyListener(hierarchyHandler);
    }

    private void initComponents() {
        // One growing fill column. Rows 2, 3, 5, 7, 9, 11 and 13 hold the name, the
        // size/version/comments grid, the preview, and the published, locked, read-only and folder
        // details; the other rows are fixed or layout gaps.
        FormLayout layout = new FormLayout("f:d:g", "1px, p, p, 5px, p, 5px, p, 10px, p, $nlg, p, 10px, p");
        PanelBuilder pb = new PanelBuilder(layout, this);

        pb.add(fileNameDetails = new FileNameDetailsPanel(), cc.xy(1, 2));

        pb.add(createDetailsArea(), cc.xy(1, 3));

        pb.add(preview = new ReflectionPanel(),
                cc.xy(1, 5, CellConstraints.CENTER, CellConstraints.CENTER));
        preview.setOpacity(0.5f);
        preview.setLength(0.35f);

        pb.add(publishedDetailsLabel = new LabelTextArea(), cc.xy(1, 7));
        pb.add(lockedDetailsLabel = new LabelTextArea(), cc.xy(1, 9));
        pb.add(readOnlyDetailsLabel = new LabelTextArea(), cc.xy(1, 11));

        // Parent folder details without the selected/opened label.
        pb.add(containerDetails = new ContainerDetails(false), cc.xy(1, 13));

    }

    /**
     * A two-column grid of localized captions and value labels for size, version and comment
     * count; the value labels are kept in fields for setFile.
     */
    private Component createDetailsArea() {
        FormLayout layout = new FormLayout("p, 3dlu, p", "p, p, p");
        DefaultFormBuilder pb = new DefaultFormBuilder(layout);
        pb.setOpaque(false);
        pb.add(new JLabel(messages.getString("size")), cc.xy(1, 1));
        pb.add(sizeLabel = new JLabel(), cc.xy(3, 1));
        pb.add(new JLabel(messages.getString("version")), cc.xy(1, 2));
        pb.add(versionLabel = new JLabel(), cc.xy(3, 2));
        pb.add(new JLabel(messages.getString("comments")), cc.xy(1, 3));
        pb.add(commentCountLabel = new JLabel(), cc.xy(3, 3));
        return pb.getPanel();
    }

    /**
     * Any FileSystemException stops the update and shows an error dialog; labels already set keep
     * their new values, and later ones keep those of the previous file.
     */
    public void setFile(FileSystemFileObject file) {
        try {
            this.file = file;
            // the name details
            fileNameDetails.setFile(file);

            FileContentVersion publishedVersion = file.getPublishedVersion();

            // commons-io rounds down to whole units, so 1536 bytes display as 1 KB, while the
            // tooltip keeps the exact 1536 bytes.
            sizeLabel.setText(FileUtils.byteCountToDisplaySize(publishedVersion.getSize()));
            sizeLabel.setToolTipText(publishedVersion.getSize() + " bytes");
            versionLabel.setText(publishedVersion.getNumber().toString());

            // Without the reactions-view permission the count is shown as ? and reactions are not
            // read.
            if (file.hasPermissions(new Permission[] { WorkplacePermission.FILE_REACTIONS_VIEW })) {
                commentCountLabel.setText(file.getReactions().size() + "");
            } else {
                commentCountLabel.setText("?");
            }

            // hide the preview by default to make sure it is not visible when
            // it fails.
            preview.setVisible(false);
            PreviewService previewService = ServiceLocator.getService(PreviewService.class);
            // Only supported file types start a worker; for all other types the preview stays
            // hidden.
            if (previewService.getSupportedFileTypes().contains(file.getFileType())) {
                new PreviewWorker(file, publishedVersion).execute();
            }

            // The published message receives the formatted creation date and the creator of the
            // published version.
            String publishedText = messages.getString("published", ApplicationContext.formateDateTime(publishedVersion
                    .getCreationDate()), publishedVersion.getCreator());
            publishedDetailsLabel.setText(publishedText);
            publishedDetailsLabel.setToolTipText(publishedText);

            // The lock and read-only notes are hidden when they do not apply, so no text from a
            // previously shown file remains visible.
            if (file.isLocked()) {
                lockedDetailsLabel.setVisible(true);
                FileSystemLockInfo lockInfo = file.getLockInfo();
                String lockedText = messages.getString("locked", ApplicationContext.formateDateTime(lockInfo
                        .getCreated()), lockInfo.getLockOwner());
                lockedDetailsLabel.setText(lockedText);
                lockedDetailsLabel.setToolTipText(lockedText);
            } else {
                lockedDetailsLabel.setVisible(false);
            }

            if (file.isReadOnly()) {
                readOnlyDetailsLabel.setVisible(true);
                String readonlyText = messages.getString("readonly", ApplicationContext.formateDateTime(file
                        .getReadOnlyDate()));
                readOnlyDetailsLabel.setText(readonlyText);
                readOnlyDetailsLabel.setToolTipText(readonlyText);
            } else {
                readOnlyDetailsLabel.setVisible(false);
            }

            containerDetails.setContainer(file.getParent(), false);

        } catch (FileSystemException e) {
            localizedDialogHelper.showError(e);
        }
    }

    /**
     * Loads the preview off the event thread; done runs on the event thread and shows the image
     * only if it is non-null and the panel still shows the same file.
     */
    private class PreviewWorker extends SwingWorker<BufferedImage, Void> {

        private final FileSystemFileObject file;

        private final FileContentVersion publishedVersion;

        public PreviewWorker(FileSystemFileObject file, FileContentVersion publishedVersion) {
            this.file = file;
            this.publishedVersion = publishedVersion;
        }

        @Override
        protected BufferedImage doInBackground() throws Exception {
            // Asks for a preview fitting 175 by 100 pixels with ScaleMode.PASS, for the published
            // version captured when the worker was created.
            return ServiceLocator.getService(PreviewService.class).getPreview(file, publishedVersion,
                    new Dimension(175, 100), PreviewService.ScaleMode.PASS);
        }

        @Override
        protected void done() {
            try {
                BufferedImage bi = get();
                // Comparing with the current file drops results that arrive after setFile has
                // switched to another file; invalidate then lets the layout take the size of the
                // now visible preview.
                if (bi != null && file.equals(FileDetails.this.file)) {
                    preview.setImage(bi);
                    preview.setVisible(true);
                    invalidate();
                }
            } catch (InterruptedException e) {

            } catch (ExecutionException e) {
                // A failed preview is logged and leaves the preview hidden.
                logger.error(e.getMessage(), e);
            }
        }
    }
}
