/*
 * Provides a dialog action that replaces the content of a locked file with a file the user picks
 * from disk, then releases the lock. It is enabled only while the metadata service reports a local
 * lock and the file is not read-only. On execution it resolves the target to its local-store copy
 * and shows a single-file chooser. It rejects a source whose name differs from the target's, then
 * uploads the source through the upload controller with a callback that adds a new version to the
 * existing file, and unlocks the target; any exception is logged and shown.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.filesystem.lock.LockService;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.dialog.upload.UploadFileController;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.assistant.ui.util.dialog.JFileChooserHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.KeyValuePair;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Action that updates the file and unlocks it afterwards, so everyone else can make changes to this file
 */
public class UpdateAndUnlockAction extends AbstractFileAction
{
    private static final Logger logger = Logger.getLogger( UpdateAndUnlockAction.class );

    /**
     * The lock and local-store services are fetched once from the application's file system
     * locator at construction and reused on every run.
     */
    private LockService lockService;
    private LocalStore localStore;
    /**
     * Performs the upload; supplied by the creator.
     */
    private final UploadFileController uploadController;

    public UpdateAndUnlockAction( UploadFileController uploadController )
    {
        super(
                "filedialog.locking.update_and_unlock.caption",
                "filedialog.locking.update_and_unlock.caption",
                "filedialog.locking.update_and_unlock.mnemonic",
                AssistantImages.AssistantImage.FILE_DIALOG_FILE_UPDATE_AND_UNLOCK
        );

        this.uploadController = uploadController;
        FileSystemServiceLocator fileSystemServiceLocator = Assistant.getInstance().getFileSystemServiceLocator();
        this.lockService = fileSystemServiceLocator.getLockService();
        this.localStore = fileSystemServiceLocator.getLocalStore();
    }

    /**
     * Editing file contents is the only permission declared.
     */
    private static final Permission[] PERMISSION = { WorkplacePermission.FILE_CONTENTS_EDIT };

    @Override
    public Permission[] requiredPermissions()
    {
        return PERMISSION;
    }

    @Override
    public boolean isEnabled()
    {
        if ( super.isEnabled() )
        {
            try
            {
                FileSystemFileObject file = this.getFileSystemObject();

                MetaData metaData = ServiceLocator.getService( MetaDataService.class ).getMetaData( file );
                // Both conditions are required: a local lock to release and a writable file to
                // take the new version. Unlike the plain unlock action, a metadata failure here is
                // only logged, so repeated enablement checks never open dialogs.
                return metaData.isLocalLocked() && !file.isReadOnly();
            }
            catch ( Exception e )
            {
                logger.error( e.getMessage(), e );
                return false;
            }
        }
        return false;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        try
        {
            FileSystemFileObject destFile = getFileSystemObject();

            // Make sure we have and work on the corresponding local copy
            destFile = localStore.getUniqueFile( destFile );

            // The chooser is modal, so this blocks until the user approves or cancels.
            File srcFile = selectFile();

            // Null means the chooser was cancelled or closed; the action ends with nothing
            // uploaded or unlocked.
            if ( srcFile == null )
            {
                return;
            }

            // Check if the name of the source file with which we will replace the dest file differs from the dest name
            String srcName = srcFile.getName();
            String destName = destFile.getName();

            // The comparison is case-sensitive, so report.txt against Report.txt is rejected too;
            // the user sees a warning and neither upload nor unlock happens.
            if ( !srcName.equals( destName ) )
            {
                LocalizedDialogHelper helper = ServiceLocator.getService( LocalizedDialogHelper.class );
                helper.showMessage(
                        "filedialog.locking.update_and_unlock.rename.title",
                        "filedialog.locking.update_and_unlock.rename.message_temp",
                        DialogHelper.MessageType.WARNING
                );
                return;
            }

            // Upload with a callback that adds a new version to an already existing file
            CreateFileCallback callback = new UpdateCallback();
            // Only the chosen file is uploaded. The callback answers a same-named existing file
            // with ADD_VERSION, which is how the target gets a new version, and answers lock,
            // read-only, permission and file/directory clashes with BREAK.
            uploadController.upload( Collections.singletonList( srcFile ), callback );

            // Reached only when the upload returns without throwing; an exception from the upload
            // skips this call and the file stays locked.
            lockService.unlock( destFile );

            if ( !srcName.equals( destName ) )
            {
                destFile.setName( srcName );
            }
        }
        catch ( Exception e )
        {
            logger.error( e.getMessage(), e );
            ServiceLocator.getService( LocalizedDialogHelper.class ).showError( e );
        }
    }

    private boolean handleNameConflict(
            File srcFile,
            FileSystemFileObject destFile
    ) throws FileSystemException
    {
        String srcName = srcFile.getName();
        String destName = destFile.getName();

        if ( !srcName.equalsIgnoreCase( destName ) )
        {
            LocalizedDialogHelper helper = ServiceLocator.getService( LocalizedDialogHelper.class );

            if ( destFile.getParent().getChildByName( srcName ) != null )
            {
                helper.showMessage(
                        "filedialog.locking.update_and_unlock.conflict.title",
                        "filedialog.locking.update_and_unlock.conflict.message",
                        DialogHelper.MessageType.ERROR,
                        srcName,
                        destName
                );
                return false;
            }

            DialogHelper.OptionReturnType answer = helper.showConfirmation(
                    "filedialog.locking.update_and_unlock.rename.title",
                    "filedialog.locking.update_and_unlock.rename.message",
                    DialogHelper.MessageType.QUESTION,
                    DialogHelper.OptionType.OK_CANCEL, destName,
                    srcName
            );
            if ( answer == DialogHelper.OptionReturnType.YES_OK )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a chooser from JFileChooserHelper, titled with the target file's name, and shows it
     * over the current main view. It returns the chosen file on approval and null on any other
     * result.
     */
    private File selectFile()
    {
        JFileChooser jfc = JFileChooserHelper.getFileChooser();
        jfc.setApproveButtonText( messages.getString( "filedialog.upload.action.select.caption" ) );
        jfc.setDialogTitle(
                messages.getString(
                        "filedialog.locking.update_and_unlock.select.title",
                        getFileSystemObject().getName()
                )
        );
        // One plain file only, since its content replaces exactly one target file.
        jfc.setFileSelectionMode( JFileChooser.FILES_ONLY );
        jfc.setMultiSelectionEnabled( false );

        MainFrameBuilder helper = ServiceLocator.getService( MainFrameBuilder.class );
        // Parented on the current controller's view so the dialog opens over the active window.
        int returnVal = jfc.showOpenDialog( helper.getCurrentController().getView() );
        if ( returnVal == JFileChooser.APPROVE_OPTION )
        {
            return jfc.getSelectedFile();
        }
        else
        {
            return null;
        }
    }

    /**
     * Answers the upload's conflict questions without prompting the user: an existing file of the
     * same name receives a new version, and every other case stops with BREAK. It holds no state,
     * so a new instance per run behaves the same as a reused one.
     */
    private static class UpdateCallback implements CreateFileCallback
    {
        public FileAlreadyExistsResponse fileAlreadyExists(
                FileSystemFileObject file,
                FileSystemContainerObject container
        )
        {
            return CreateFileCallback.FileAlreadyExistsResponse.ADD_VERSION;
        }

        public DirectoryAlreadyAsFileResponse directoryAlreadyAsFileExists(
                FileSystemContainerObject subContainer,
                FileSystemFileObject file
        )
        {
            return CreateFileCallback.DirectoryAlreadyAsFileResponse.BREAK;
        }

        public FileAlreadyAsDirectoryResponse fileAlreadyAsDirectoryExists(
                FileSystemContainerObject subContainer,
                FileSystemContainerObject container
        )
        {
            return CreateFileCallback.FileAlreadyAsDirectoryResponse.BREAK;
        }

        public NoAddPermissionResponse noDirectoryCreatePermission(
                FileSystemContainerObject parentContainer,
                File directory
        )
        {
            return CreateFileCallback.NoAddPermissionResponse.BREAK;
        }

        public NoAddPermissionResponse noFileCreatePermission(FileSystemContainerObject parentContainer, File file)
        {
            return CreateFileCallback.NoAddPermissionResponse.BREAK;
        }

        public KeyValuePair<FileNotOverwritableResponse, String> fileAlreadyLocked(
                FileSystemFileObject file,
                FileSystemContainerObject parentContainer
        )
        {
            // The string part of the pair stays null alongside BREAK.
            return new KeyValuePair<FileNotOverwritableResponse, String>( FileNotOverwritableResponse.BREAK, null );
        }

        public KeyValuePair<FileNotOverwritableResponse, String> fileReadOnly(
                FileSystemFileObject file,
                FileSystemContainerObject parentContainer
        )
        {
            return new KeyValuePair<FileNotOverwritableResponse, String>( FileNotOverwritableResponse.BREAK, null );
        }
    }
}
