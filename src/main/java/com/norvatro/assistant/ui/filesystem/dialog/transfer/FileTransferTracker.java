package com.norvatro.assistant.ui.filesystem.dialog.transfer;

/**
 * A transfer callback that also keeps the byte and file totals for a batch of transfers.
 */
public interface FileTransferTracker extends FileTransferCallback {

    /**
     * Returns the total number of bytes that will be or already are transferred. In case of
     * multiple file transfers this method returns the total count of bytes of all files in a list.
     *
     * @return All bytes that will be or already are transferred.
     */
    long getTotalBytes();

    /**
     * Sets the total number of bytes that will be transferred.
     *
     * @param total Number of bytes that will be transferred.
     */
    void setTotalBytes(long total);

    /**
     * Adds the passed number to the current value of total number of bytes that will be
     * transferred.
     *
     * @param bytes Number of bytes that will be added to the current value of total number of
     * bytes that will be transferred.
     */
    void addTotalBytes(long bytes);

    void addBytesTransferred(long uploaded);

    /**
     * Clears all byte and file counters so that a new batch can be tracked from zero.
     */
    void reset();

    void setTotalFiles(int totalFiles);

    int getTotalFiles();

    void addTotalFiles(int files);

    /**
     * Files announced through the file totals whose transfer has not started yet.
     */
    int getRemainingFileCount();

}
