/*
 * Provides a dialog action that releases the lock on the selected file. The action is enabled only
 * while the metadata service reports a local lock on the file, and a failed metadata lookup
 * disables it and is shown once per run of failures. On execution it resolves the file to its
 * local-store copy and asks for confirmation when that copy is locally locked or has an office id.
 * Otherwise it requires lock information on the file before calling the lock service to unlock it,
 * and any exception is logged and shown.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockInfo;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Action to unlock an already locked file, so everyone else can make changes to this file
 */
public class UnLockFileAction extends AbstractFileAction
{
    /**
     * The Logger.
     */
    private static Logger logger = Logger.getLogger( UnLockFileAction.class );

    /**
     * The Required permissions.
     */
    private static final Permission[] PERMISSION = { WorkplacePermission.FILE_CONTENTS_EDIT };
    /**
     * Obtained once in the constructor and used for error dialogs by both the enablement check and
     * the action.
     */
    private final LocalizedDialogHelper localizedDialogHelper;
    /**
     * Records whether the current run of metadata failures in isEnabled has already shown a
     * dialog, so repeated enablement checks do not repeat it.
     */
    private boolean metaDataErrorShown;

    /**
     * Instantiates a new Unlock file action.
     */
    public UnLockFileAction()
    {
        super(
                "filedialog.locking.unlock",
                "filedialog.locking.unlock",
                AssistantImages.AssistantImage.FILE_DIALOG_FILE_UNLOCK
        );
        localizedDialogHelper = ServiceLocator.getService( LocalizedDialogHelper.class );
    }

    @Override
    public boolean isEnabled()
    {
        if ( super.isEnabled() )
        {
            try
            {
                FileSystemFileObject file = getFileSystemObject();
                MetaData metaData = ServiceLocator.getService( MetaDataService.class ).getMetaData( file );
                // A successful lookup re-arms the dialog for the next failure.
                metaDataErrorShown = false;
                return metaData.isLocalLocked();
            }
            catch ( Exception e )
            {
                // A metadata failure disables the action. Each failed check also logs the error;
                // only the first failure in a row shows it in a dialog.
                logger.error( e.getMessage(), e );
                if ( !metaDataErrorShown )
                {
                    metaDataErrorShown = true;
                    localizedDialogHelper.showError( e );
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public Permission[] requiredPermissions()
    {
        return PERMISSION;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        try
        {
            FileSystemFileObject fso = this.getFileSystemObject();

            // Make sure we have and work on the corresponding local copy
            fso = Assistant.getInstance().getFileSystemServiceLocator().getLocalStore().getUniqueFile( fso );

            // Metadata is read for the local-store copy, not for the object the dialog handed
            // over.
            MetaData metaData = ServiceLocator.getService( MetaDataService.class ).getMetaData( fso );

            // Either condition leads to a warning with yes and no; any answer other than yes ends
            // the action without unlocking.
            if ( metaData.isLocalLocked() || metaData.getOfficeId() != null )
            {
                DialogHelper.OptionReturnType result = localizedDialogHelper.showConfirmation(
                        "filedialog.locking.unlock.local.title",
                        "filedialog.locking.unlock.local.message",
                        DialogHelper.MessageType.WARNING,
                        DialogHelper.OptionType.YES_NO
                );

                if ( result != DialogHelper.OptionReturnType.YES_OK )
                {
                    return;
                }
            }
            else
            {
                // With no local lock and no office id, the file must still carry lock information;
                // without it only a warning is logged and nothing is unlocked.
                FileSystemLockInfo lockInfo = fso.getLockInfo();
                if ( lockInfo == null )
                {
                    logger.warn( "No lock information found for " + fso.getName() );
                    return;
                }
            }

            // Reached after a yes answer or when lock information exists, and unlocks the
            // local-store copy.
            Assistant.getInstance().getFileSystemServiceLocator().getLockService().unlock( fso );
        }
        catch ( Exception e )
        {
            // Failures from the store, the metadata lookup, the dialog or the unlock are all
            // logged and shown.
            logger.error( e.getMessage(), e );
            localizedDialogHelper.showError( e );
        }
    }
}
