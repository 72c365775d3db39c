/*
 * Shows two progress rows, one for the current file and one for the whole batch, and keeps them in
 * step as transfer events arrive. Each byte chunk advances both rows. Start, finish and failure
 * events update the file row, a started-file counter and the batch total, and are then forwarded
 * to a delegate callback.
 */
package com.norvatro.assistant.ui.filesystem.dialog.transfer;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.SwingUtil;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.EventQueue;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class FileTransferTrackerImpl extends JPanel implements FileTransferTracker {

    /**
     * Expected file count for the batch; it is shown as the denominator of the batch label and
     * used by getRemainingFileCount.
     */
    private int totalFiles = 0;

    /**
     * Incremented on every transferStarted rather than on finish, so a file stops counting as
     * remaining as soon as it begins.
     */
    private int startedFilesCount = 0;

    private IMessages messages;

    private TransferProgress fileProgress;

    private TransferProgress totalProgress;

    private final Action stopFileTransferAction;

    private final Action stopCollectionTransferAction;

    /**
     * Receives each start, finish, failure and cancel event after this panel has updated itself.
     */
    private final FileTransferCallback delegateCallback;

    /**
     * Uses the shared no-op callback, so this constructor never leaves the delegate null.
     */
    public FileTransferTrackerImpl(String messagePrefix, Action stopFileTransferAction, Action stopCollectionTransferAction) {
        this(messagePrefix, stopFileTransferAction, stopCollectionTransferAction, NullTransferCallback.INSTANCE);
    }

    public FileTransferTrackerImpl(String messagePrefix, Action stopFileTransferAction, Action stopCollectionTransferAction, FileTransferCallback transferCallback) {
        this.stopFileTransferAction = stopFileTransferAction;
        this.stopCollectionTransferAction = stopCollectionTransferAction;
        this.delegateCallback = transferCallback;
        messages = ApplicationContext.getMessages(messagePrefix);
        setOpaque(false);
        String title = messages.getString("progress_title");
        setBorder(BorderFactory.createTitledBorder(new RoundedBorder(Colors.WIZARD_BORDER,
            Colors.MODAL_BACKGROUND, 1, 8), title, TitledBorder.LEADING, TitledBorder.TOP,
            Fonts.PLAIN_FONT, Colors.BORDER_TITLE));

        initComponents();
    }

    private void initComponents() {
        FormLayout formLayout = new FormLayout("p", "p,10px,p");
        CellConstraints cc = new CellConstraints();
        PanelBuilder pb = new PanelBuilder(formLayout, this);
        pb.add(fileProgress = new TransferProgress(stopFileTransferAction), cc.xy(1, 1));
        pb.add(totalProgress = new TransferProgress(stopCollectionTransferAction), cc.xy(1, 3));
    }

    public void addBytesTransferred(long uploaded) {
        fileProgress.addBytesUploaded(uploaded);
        totalProgress.addBytesUploaded(uploaded);
    }

    public void transferStarted(String filename, long size) {
        fileProgress.setName(filename);
        fileProgress.setTotalSize(size);
        startedFilesCount++;
        // Relabels the batch row with this file's position and the expected total; for example,
        // the third start of five expected files passes 3 and 5.
        totalProgress.setName(messages.getString("totalProgress", startedFilesCount, totalFiles));
        delegateCallback.transferStarted(filename, size);
    }

    public int getRemainingFileCount() {
        // For example, 5 expected files with 2 started gives 3; a file that is still being
        // transferred no longer counts.
        return totalFiles - startedFilesCount;
    }

    public void setTotalBytes(long total) {
        totalProgress.setTotalSize(total);
    }

    public long getTotalBytes() {
        return totalProgress.getTotalSize();
    }

    public void transferFinished(String fileName) {
        // Only the file row is cleared; the batch row keeps its accumulated bytes.
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            public void run() {
                fileProgress.reset();
            }
        });
        delegateCallback.transferFinished(fileName);
    }

    public void transferCanceled() {
        delegateCallback.transferCanceled();
    }

    public void transferFailed(String fileName) {
        // Drops the failed file's unsent bytes from the batch total so the batch can still reach
        // 100 percent. For example, a 1000-byte batch whose failed file had 300 bytes with 100
        // sent becomes 1000 - (300 - 100) = 800. This must be computed before the file row is
        // reset, because reset zeroes both of its counters.
        final long total = totalProgress.getTotalSize()
            - (fileProgress.getTotalSize() - fileProgress.getUploaded());
        if (EventQueue.isDispatchThread()) {
            setTotalBytes(total);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setTotalBytes(total);
                }
            });
        }
        SwingUtil.invokeAndWaitSilent(new Runnable() {
            public void run() {
                fileProgress.reset();
            }
        });
        delegateCallback.transferFailed(fileName);
    }

    /**
     * Clears both rows and both file counters ready for a new batch; the delegate is not notified.
     */
    public void reset() {
        fileProgress.reset();
        fileProgress.setName("");
        totalProgress.reset();
        totalProgress.setName("");
        totalFiles = 0;
        startedFilesCount = 0;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    public void addTotalBytes(long bytes) {
        totalProgress.setTotalSize(totalProgress.getTotalSize() + bytes);
    }

    public void addTotalFiles(int files) {
        this.totalFiles += files;
    }

}
