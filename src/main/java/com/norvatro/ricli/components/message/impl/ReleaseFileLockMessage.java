/*
 * Confirms releasing a file system lock, with the object and owner names filling the question. On
 * yes it either removes the lock through the locker service or, when update is set, opens the
 * upload wizard for the locked object instead.
 */
package com.norvatro.ricli.components.message.impl;

import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.program.studio.filemanagement.wizard.file.UploadFileWizard;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

public class ReleaseFileLockMessage extends ConfirmationMessage
{
    private FileSystemObjectLock lock;
    /**
     * Chooses the yes branch: false removes the lock, true starts an upload.
     */
    private boolean update;

    public ReleaseFileLockMessage(FileSystemObjectLock lock, boolean update)
    {
        this.lock = lock;
        this.update = update;
        setText(KeywordConstants.CONFIRM_UNLOCK.getLocalized(lock.getObject().getDisplayName(),lock.getOwner().getDisplayName()));
        setTitle(KeywordConstants.UNLOCK.getLocalized());
    }

    @Override
    public boolean yes()
    {

        if (!update)
        {
            try
            {
                ServiceLocator.getService(FileFileSystemLocker.class).removeLock(lock);
            }
            catch (Exception e)
            {
                RicliApp.throwable(e);
            }
        }
        else
        {
            // Casts the locked object to IFile, so this branch expects a file lock.
            UploadFileWizard.showWizard((IFile)lock.getObject());
        }
        return true;
    }
}
