/*
 * Asks before a plain browser download of either a whole file or one stored version of it. The
 * constructor used decides which field is set and which message text appears, and yes hands the
 * chosen target to DownloadServlet.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.program.studio.filemanagement.filetransfer.download.DownloadServlet;
import com.norvatro.services.language.KeywordConstants;

public class ConfirmDownloadMessage extends ConfirmationMessage
{
    /**
     * Set only by the file constructor; fileVersion stays null then.
     */
    private IFile file;
    private IFileContentVersion fileVersion;

    public ConfirmDownloadMessage(IFile file)
    {
        this.file = file;
        setTitle(KeywordConstants.DOWNLOAD_UCASE.getLocalized());
        setText(KeywordConstants.DOWNLOAD_WITHOUT_ASSITANT_MSG.getLocalized(file.getDisplayName()));
    }

    public ConfirmDownloadMessage(IFileContentVersion version)
    {
        this.fileVersion = version;
        setTitle(KeywordConstants.DOWNLOAD_UCASE.getLocalized());
        setText(KeywordConstants.DOWNLOAD_VERSION_WITHOUT_ASSITANT_MSG.getLocalized(version.getFile().getDisplayName(), version.getVersionNumber() ));
    }

    @Override
    public boolean yes()
    {
        // A null version means the file constructor was used.
        if (fileVersion == null)
        {
            DownloadServlet.performBrowserDownload(file);
        }
        else
        {
            DownloadServlet.performBrowserDownload(fileVersion);
        }

        return true;
    }
}
