/*
 * Downloads file system objects to a local location picked by the user and runs the transfer in
 * the background. The public entry point asks for a target directory, or a target file when a
 * single file is downloaded. It then builds a progress tracker, shows it in a modal pane and runs
 * a Downloader on a SwingWorker. While the download runs, the two cancel actions forward their
 * commands to it. When the worker finishes, the downloader is deregistered and the pane hidden. If
 * the worker failed with a ReDownloadException, the whole process starts again from location
 * selection; any other failure is logged and shown.
 */
package com.norvatro.assistant.ui.filesystem.dialog.download;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferCallback;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTracker;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTrackerImpl;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.NullTransferCallback;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.EDTHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

public class DownloadFileController {

    private static Logger logger = Logger.getLogger(DownloadFileController.class);

    private final LocalizedDialogHelper localizedDialogHelper;

    /**
     * Holds the downloaders that are currently running; the cancel actions broadcast to every
     * ActionListener registered here.
     */
    private EventListenerList eventListenerList = new EventListenerList();

    /**
     * Sends "CancelCurrent" to each registered listener, keeping the source and id of the
     * triggering event.
     */
    private Action stopCurrentFileAction = new AbstractAction("test") {
        @Override
        public void actionPerformed(ActionEvent e) {
            for (ActionListener action : eventListenerList.getListeners(ActionListener.class)) {
                action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "CancelCurrent"));
            }
        }
    };

    /**
     * Same as the action above, but sends "Cancel", which is the command for the whole collection.
     */
    private Action stopCollectionAction = new AbstractAction("test") {
        @Override
        public void actionPerformed(ActionEvent e) {
            for (ActionListener action : eventListenerList.getListeners(ActionListener.class)) {
                action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "Cancel"));
            }
        }
    };

    private ModalPanelExecutor modalPanelExecutor;

    public DownloadFileController(ModalPanelExecutor modalPanelExecutor) {
        this.localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
        this.modalPanelExecutor = modalPanelExecutor;
    }

    /**
     * Replaces the executor that later downloads use to show and hide the progress pane.
     */
    public void setModalPanelExecutor(ModalPanelExecutor modalPanelExecutor) {
        this.modalPanelExecutor = modalPanelExecutor;
    }

    /**
     * Uses the shared no-op callback, so callers that do not need notifications still go through
     * the same flow.
     */
    public void downloadFiles(FileDownloadProvider fileDownloadProvider) {
        downloadFiles(fileDownloadProvider, NullTransferCallback.INSTANCE);
    }

    public void downloadFiles(final FileDownloadProvider fileDownloadProvider, final FileTransferCallback transferCallback) {
        // first identify the proper location to download to.
        DownloadLocationSelector locationDialog = new DownloadLocationSelector();

        // Only a single plain file switches the chooser to file mode and pre-fills its name;
        // several objects, or one container, keep directory selection.
        if (fileDownloadProvider.size() == 1) {
            FileSystemObject fileSystemObject = fileDownloadProvider.get(0);
            if (fileSystemObject instanceof FileSystemFileObject) {
                locationDialog.setFileOnly();
                locationDialog.setFile(fileSystemObject.getName());
            }
        }

        File selectLocation = locationDialog.selectLocation();
        // A null location means the chooser was not approved, so the callback is told the transfer
        // was cancelled and no download starts.
        if (selectLocation == null) {
            // Canceled
            transferCallback.transferCanceled();
            return;
        }

        downloadFiles(fileDownloadProvider, selectLocation, transferCallback);
    }

    private void downloadFiles(final FileDownloadProvider fileDownloadProvider, File toLocation,
            final FileTransferCallback transferCallback) {
        // The raw tracker goes to the modal pane, while the downloader gets an EDT-safe proxy of
        // the same tracker because it updates progress from the worker thread.
        FileTransferTrackerImpl tracker = new FileTransferTrackerImpl("filedialog.download", stopCurrentFileAction,
                stopCollectionAction, transferCallback);
        FileTransferTracker safeTracker = EDTHelper.createEDTSafeProxy(FileTransferTracker.class, tracker);

        final Downloader downloader = new Downloader(fileDownloadProvider, toLocation, safeTracker);
        // pre-run computation on the EDT
        modalPanelExecutor.showAnimatedModalPane(tracker);

        // Registered before the worker starts, so the cancel actions can reach this downloader for
        // the whole run.
        eventListenerList.add(ActionListener.class, downloader);

        new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                downloader.startDownloading();
                return null;
            }

            @Override
            protected void done() {
                boolean redo = false;
                // get() rethrows the background failure wrapped in an ExecutionException; only a
                // ReDownloadException cause counts as a redo, and every other exception,
                // cancellation included, is logged and shown.
                try {
                    get();
                } catch (Exception e) {
                    if (e instanceof ExecutionException && e.getCause() instanceof ReDownloadException) {
                        redo = true;
                    }

                    if (!redo) {
                        logger.error(e.getMessage(), e);
                        localizedDialogHelper.showError(e);
                    }
                } finally {
                    // This runs before any redo, so the retry starts with the old downloader
                    // deregistered and its pane hidden.
                    eventListenerList.remove(ActionListener.class, downloader);
                    modalPanelExecutor.hide();
                }

                if (redo) {
                    // Calls the public overload, so the user picks a location again before the
                    // retry.
                    downloadFiles(fileDownloadProvider, transferCallback);
                }
            }
        }.execute();
    }
}
