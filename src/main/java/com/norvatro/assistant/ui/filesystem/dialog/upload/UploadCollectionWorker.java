/*
 * Uploads a list of local files and folders into a remote container and blocks the calling thread
 * until it is done. start resets the tracker and runs a SwingWorker that walks every selected path
 * into one flat list and totals file counts and bytes. It then checks all names and goes through
 * the list in order: each local directory is mapped to a remote container, and each file is
 * uploaded into its parent's container. Entries under directories that got no container are
 * skipped. start must run off the event dispatch thread, because it uses
 * SwingUtilities.invokeAndWait. cancel and cancelCurrentFile can stop the run, or only the current
 * file, from another thread.
 */
package com.norvatro.assistant.ui.filesystem.dialog.upload;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.filesystem.util.FileSystemUtil;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTracker;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

public class UploadCollectionWorker {

    private static final Logger logger = Logger.getLogger(UploadCollectionWorker.class);

    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    private final DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);

    private final FileSystemContainerObject container;
    /**
     * Maps a local directory to the remote container found or created for it. A file whose parent
     * is not in this map goes to the root container.
     */
    private Map<File, FileSystemContainerObject> directoryContainerMapping;
    /**
     * Directories whose direct children get no parent container. A child directory of a skipped
     * one is added here too, so skipping reaches every level below.
     */
    private List<File> skipDirectories = new ArrayList<File>();
    private final List<File> files;
    /**
     * These totals are written by the counting worker and by uploadFile, and are pushed to the
     * tracker on the event thread.
     */
    private long totalFileSize = 0;
    private int totalFiles = 0;
    /**
     * Depth-first list in which each directory comes before its entries. createDirectory and
     * getParentContainer rely on that order.
     */
    private List<File> completeFileList = new ArrayList<File>();
    private final FileTransferTracker tracker;
    private final CreateFileCallback callback;
    private final Component modal;
    /**
     * Set when the user picks the second button of the lock-conflict dialog. After that, later
     * conflicts in this run show no dialog.
     */
    private boolean hideLockMessage = false;

    /**
     * The file upload in progress, or null between files. The cancel helper threads read it.
     */
    private UploadFileWorker worker;
    /**
     * Volatile because cancel may set it from another thread while the loop in start reads it.
     */
    private volatile boolean cancelled = false;

    public UploadCollectionWorker(FileSystemContainerObject container, List<File> files, FileTransferTracker tracker, CreateFileCallback callback, Component modal) {
        this.container = container;
        this.files = files;
        this.tracker = tracker;
        this.callback = callback;
        this.modal = modal;
        directoryContainerMapping = new HashMap<File, FileSystemContainerObject>();
    }

    /**
     * Blocks until upload is finished.
     */
    public void start() throws Exception {
        // Waits for the reset on the event thread, so it is done before counting starts.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                tracker.reset();
            }
        });

        SwingWorker<Void, Void> countWorker = new SwingWorker<Void, Void>() {

            // Depth-first, so a directory is added before its children and is mapped before any
            // child is handled. Only plain files count toward the totals. For example, a folder
            // holding files of 10 and 20 bytes adds 3 entries, 2 files and 30 bytes. When
            // listFiles returns null, as it does for an unreadable directory, the directory is
            // still listed but adds no children.
            private void buildCompleteList(File file) {
                // publish the intermediate totals
                publish();
                if (file.isDirectory()) {
                    completeFileList.add(file);
                    File[] subFiles = file.listFiles();
                    if (subFiles != null) {
                        for (File subFile : subFiles) {
                            buildCompleteList(subFile);
                        }
                    }
                } else {
                    completeFileList.add(file);
                    totalFileSize += file.length();
                    totalFiles++;
                }
            }

            @Override
            protected Void doInBackground() throws Exception {
                for (File file : files) {
                    buildCompleteList(file);
                }
                publish();
                return null;
            }

            @Override
            protected void process(List<Void> chunks) {
                tracker.setTotalBytes(totalFileSize);
                tracker.setTotalFiles(totalFiles);
            }
        };
        countWorker.execute();
        // Blocks until counting ends. A failure while counting surfaces here as ExecutionException
        // and ends start.
        countWorker.get();
        // Pushes the final totals, because the last process call may not have run on the event
        // thread yet when get returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                tracker.setTotalBytes(totalFileSize);
                tracker.setTotalFiles(totalFiles);
            }
        });

        // One invalid name anywhere cancels the whole run before anything is created, because
        // cancel sets the flag that the loop checks first.
        checkFileNames(completeFileList);

        for (File file : completeFileList) {
            // Checked before each entry, so a cancel takes effect between entries; an upload
            // already in progress is stopped by cancel itself.
            if (cancelled)
                break;
            if (file.isDirectory()) {
                createDirectory(file);
            } else {
                uploadFile(file);
            }
        }
    }

    /**
     * Gathers every name that fails FileSystemUtil.isValidIdentifier and reports them in one error
     * dialog with the count and the first path. For example, three bad names show the count 3 and
     * the path of the first one found in list order.
     */
    private void checkFileNames(List<File> files) {
        List<File> invalidFileNames = new ArrayList<File>();

        for (File file : files) {
            if (!FileSystemUtil.isValidIdentifier(file.getName())) {
                invalidFileNames.add(file);
            }
        }

        int invalidFileNameCount = invalidFileNames.size();
        if (invalidFileNameCount > 0) {
            Object[] titleArgs = {invalidFileNameCount};
            Object[] messageArgs = {invalidFileNameCount, invalidFileNames.get(0).getAbsolutePath()};
            localizedDialogHelper.showMessage("filedialog.upload.invalid_name.title",
                    "filedialog.upload.invalid_name.message", DialogHelper.MessageType.ERROR, titleArgs, messageArgs);
            cancel();
        }
    }

    /**
     * Shows a wait cursor and sets the flag. If an upload is running, it is stopped on a separate
     * thread so the caller is not blocked, and the cursor goes back to default when that thread
     * ends. With no upload running, the cursor goes back at once. In both cases the tracker learns
     * of the cancel immediately.
     */
    public void cancel() {
        modal.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        cancelled = true;
        if (worker != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UploadFileWorker worker = UploadCollectionWorker.this.worker;
                        // the upload may have finished in the meantime
                        if (worker != null && UploadCollectionWorker.this.worker != null) {
                            worker.cancelUpload();
                        }
                    } catch (CancellationException e) {
                        // ok - cancelled.
                    } catch (ExecutionException e) {
                        // Any other failure while stopping the upload is logged and shown to the
                        // user.
                        logger.error(e.getMessage(), e);
                        localizedDialogHelper.showError(e);
                    }
                    // Cursor changes are handed back to the event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            modal.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    });
                }
            }, "CancelFileInCollection").start();
        } else {
            modal.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        tracker.transferCanceled();
    }

    /**
     * Reports the start, finds the target container, checks add permission, then runs an
     * UploadFileWorker and waits for it. Every path reports the file to the tracker as finished or
     * failed, except a file inside a skipped directory, which just returns.
     */
    private void uploadFile(final File file) throws Exception {
        final String fileName = file.getName();

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                tracker.transferStarted(fileName, file.length());
            }
        });

        FileSystemContainerObject parentContainer = getParentContainer(file);
        if (parentContainer == null) {
            return;
        }

        // Without FILE_ADD the callback decides. BREAK stops the whole run. Any other answer drops
        // only this file and shrinks the totals; for example, a 40-byte file in a run of 5 files
        // and 100 bytes leaves 4 files and 60 bytes.
        if (!parentContainer.hasPermissions(WorkplacePermission.FILE_ADD)) {
            if (callback.noFileCreatePermission(parentContainer, file) == CreateFileCallback.NoAddPermissionResponse.BREAK) {
                cancelled = true;
            } else {
                totalFiles--;
                totalFileSize -= file.length();
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        tracker.setTotalFiles(totalFiles);
                        tracker.setTotalBytes(totalFileSize);
                    }
                });
            }

            tracker.transferFailed(fileName);
            return;
        }

        worker = new UploadFileWorker(parentContainer, file, tracker, callback);
        // If the run was cancelled by now, this worker is never executed and the file counts as
        // failed.
        if (cancelled) {
            tracker.transferFailed(fileName);
            return;
        }
        try {
            worker.execute();
            // Blocks until the upload ends. A cancelled worker raises CancellationException, and a
            // failed one raises ExecutionException.
            worker.get();
            tracker.transferFinished(fileName);
        } catch (CancellationException e) {
            tracker.transferFailed(fileName);
        } catch (ExecutionException e) {
            tracker.transferFailed(fileName);
            // Only a lock conflict somewhere in the cause chain is handled here. Any other failure
            // is rethrown and ends start.
            final FileSystemLockConflictException lockConflict = getLockConflictException(e);
            if (lockConflict == null) {
                throw e;
            } else {
                SwingUtil.invokeAndWaitSilent(new Runnable() {
                    @Override
                    public void run() {
                        IMessages messages = ApplicationContext.getMessages("filedialog.upload.lockconflict");
                        String title = messages.getString("title");
                        String message = messages.getString("message", lockConflict.getObject().getName());
                        // The list counts directories too, so even one folder holding one file
                        // gets the two-button dialog. Choosing index 1 sets hideLockMessage, so
                        // later lock conflicts in this run reach only the tracker.
                        if (completeFileList.size() > 1) {
                            // multi file selection upload
                            if (hideLockMessage)
                                return;
                            IMessages generalMessages = ApplicationContext.getMessages("general");
                            String[] options = new String[] { generalMessages.getString("ok"), generalMessages.getString("ok_all") };
                            int result = UploadCollectionWorker.this.dialogHelper.showOptionDialog(modal, message, title, DialogHelper.MessageType.WARNING, options, options[0]);
                            hideLockMessage = result == 1;
                        } else {
                            dialogHelper.showMessage(modal, title, message, DialogHelper.MessageType.WARNING);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any other exception marks the file as failed and is rethrown, which ends the loop in
            // start.
            tracker.transferFailed(fileName);
            throw e;
        }
        // Cleared once the file is done, so cancel finds no running worker between files.
        worker = null;
    }

    /**
     * Walks the cause chain and returns the first lock conflict found, or null if there is none.
     */
    private FileSystemLockConflictException getLockConflictException(Throwable e) {
        if (e instanceof FileSystemLockConflictException) {
            return (FileSystemLockConflictException) e;
        }
        if (e.getCause() != null) {
            return getLockConflictException(e.getCause());
        }
        return null;
    }

    /**
     * Gives a local directory a remote container: an existing container with the same name is
     * reused, and a missing one is created if DIRECTORY_ADD is granted. If the parent was skipped,
     * permission is missing, or a file holds the name, the directory goes into skipDirectories so
     * that everything below it is skipped.
     */
    private void createDirectory(final File file) throws FileSystemException, CancelledException {
        FileSystemContainerObject parentContainer = getParentContainer(file);
        if (parentContainer == null) {
            skipDirectories.add(file);
            return;
        }
        FileSystemObject child = parentContainer.getChildByName(file.getName());
        if (child == null) {
            if (!parentContainer.hasPermissions(WorkplacePermission.DIRECTORY_ADD)) {
                skipDirectories.add(file);
                // BREAK ends the whole run; any other answer skips only this directory.
                if (callback.noDirectoryCreatePermission(parentContainer, file) == CreateFileCallback.NoAddPermissionResponse.BREAK) {
                    cancelled = true;
                } 
                return;
            }
            directoryContainerMapping.put(file, parentContainer.createContainer(file.getName()));
        } else {
            if (child instanceof FileSystemContainerObject) {
                directoryContainerMapping.put(file, (FileSystemContainerObject) child);
            } else if (child instanceof FileSystemFileObject) {
                // skip all subfiles
                skipDirectories.add(file);
                switch (callback.directoryAlreadyAsFileExists(parentContainer, (FileSystemFileObject) child)) {
                    case BREAK:
                        // BREAK stops the run and IGNORE leaves the directory skipped; in both
                        // cases it was already added to skipDirectories above.
                        cancelled = true;
                        return;
                    case IGNORE:
                        // do nothing
                        return;
                    default:
                        directoryContainerMapping.put(file, (FileSystemContainerObject) child);
                }
            } else
                throw new IllegalStateException("A file with the name '" + file.getName() + "' already exists in " + parentContainer.getPath());
        }
    }

    /**
     * Returns null for entries directly inside a skipped directory. Otherwise it returns the
     * parent's mapped container, falling back to the root container for top-level selections,
     * whose local parents are normally not in the map.
     */
    private FileSystemContainerObject getParentContainer(File file) {
        File parentFile = file.getParentFile();
        if (skipDirectories.contains(parentFile)) {
            return null;
        }
        FileSystemContainerObject parentContainer = directoryContainerMapping.get(parentFile);
        if (parentContainer == null) {
            parentContainer = container;
        }
        return parentContainer;
    }

    /**
     * Stops only the running upload, on a helper thread, and leaves the cancelled flag alone, so
     * start goes on with the next entry. It does nothing when no file is uploading.
     */
    public void cancelCurrentFile() {
        if (worker != null) {
            modal.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UploadFileWorker worker = UploadCollectionWorker.this.worker;
                        if (worker != null) {
                            worker.cancelUpload();
                        }
                    } catch (CancellationException e) {
                        // ok - cancelled.
                    } catch (ExecutionException e) {
                        logger.error(e.getMessage(), e);
                        localizedDialogHelper.showError(e);
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            modal.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    });
                }
            }, "CancelFile").start();
        }
    }
}
