package com.norvatro.assistant.ui.filesystem.dialog.transfer;

/**
 * Receives per-file transfer events. FileTransferTrackerImpl updates its own progress display
 * first and then forwards each event to one of these.
 */
public interface FileTransferCallback {

    /**
     * Notifies about the transfer of a file has started.
     *
     * @param filename Name of the transfered file.
     * @param size Size of the transfered file.
     */
    void transferStarted(String filename, long size);


    /**
     * Notifies about the transfer of a file has been successfully completed.
     *
     * @param fileName Name of the transfered file.
     */
    void transferFinished(String fileName);

    /**
     * Notifies about the transfer of a file has failed.
     *
     * @param fileName Name of the transfered file.
     */
    void transferFailed(String fileName);

    /**
     * Notifies about the transfer has been canceled by the user.
     */
    void transferCanceled();

}
