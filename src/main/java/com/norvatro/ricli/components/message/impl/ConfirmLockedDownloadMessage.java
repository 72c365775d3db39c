/*
 * Warns that a file is locked by the given owners and, on yes, opens it read-only through
 * DownloadServlet.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.program.studio.filemanagement.filetransfer.download.DownloadServlet;
import com.norvatro.services.language.KeywordConstants;

public class ConfirmLockedDownloadMessage extends ConfirmationMessage
{
    private IFile file;

    public ConfirmLockedDownloadMessage(IFile file, String lockOwners, boolean useAssistant)
    {
        this.file = file;
        setTitle(KeywordConstants.FILE_LOCKED.getLocalized());

        KeywordConstants keyword;
        // The flag only changes the wording; yes opens the file read-only in both cases.
        if (useAssistant)
        {
            keyword = KeywordConstants.FILE_LOCKED_OPEN_READ_ONLY_MESSAGE;
        }
        else
        {
            keyword = KeywordConstants.FILE_LOCKED_DOWNLOAD_MESSAGE;
        }

        // The text is filled with the file's display name and the lock owners string.
        setText(keyword.getLocalized(file.getDisplayName(), lockOwners));
    }

    @Override
    public boolean yes()
    {

        DownloadServlet.openReadOnly(file);

        return true;
    }
}
