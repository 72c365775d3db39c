/*
 * Callback whose four event methods do nothing, used as the default delegate of
 * FileTransferTrackerImpl; the methods are final, so subclasses cannot override them.
 */
package com.norvatro.assistant.ui.filesystem.dialog.transfer;

public class NullTransferCallback implements FileTransferCallback {

    public static final NullTransferCallback INSTANCE = new NullTransferCallback();

    public final void transferStarted(String filename, long size) {
    }

    public final void transferFinished(String fileName) {
    }

    public final void transferFailed(String fileName) {
    }

    public final void transferCanceled() {
    }

}
