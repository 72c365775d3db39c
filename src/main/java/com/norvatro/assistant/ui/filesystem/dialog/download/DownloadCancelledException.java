/*
 * Unchecked signal that the current file's download was cancelled mid-write.
 */
package com.norvatro.assistant.ui.filesystem.dialog.download;

public class DownloadCancelledException extends RuntimeException {
}
