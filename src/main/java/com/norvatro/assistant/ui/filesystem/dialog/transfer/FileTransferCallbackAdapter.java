package com.norvatro.assistant.ui.filesystem.dialog.transfer;

/**
 * Abstract implementation of {@link FileTransferCallback}. This adapter allows subclasses to override
 * only the methods they're interested in rather than implementing the entire interface.
 */
public abstract class FileTransferCallbackAdapter implements FileTransferCallback {

    /**
     * Every method here is an empty no-op, so any event a subclass does not override is silently
     * ignored.
     */
    public void transferFailed(String fileName) { }

    public void transferFinished(String fileName) { }

    public void transferStarted(String filename, long size) { }

    public void transferCanceled() { }

}
