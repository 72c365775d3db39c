/*
 * Stateless checked exception that signals a single-file download should be retried.
 */
package com.norvatro.assistant.ui.filesystem.dialog.download;

public class ReDownloadException extends Exception
{
}
