/*
 * Checked exception for download failures, built from a message only.
 */
package com.norvatro.assistant.ui.filesystem.dialog.download;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
