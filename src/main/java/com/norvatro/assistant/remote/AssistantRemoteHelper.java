/*
 * Connects remote callers to the workplace file system. Open and publish dialogs are shown on the
 * Swing event thread. A chosen file is replaced by the instance the local store returns for it,
 * and its read-only or working copy is fetched in a background worker. Save, release, lock,
 * version and open/closed calls start from a local path: the local store resolves it to a
 * LocalFile and its file object, then MetaDataService updates metadata or LockService handles
 * locks. The local store and lock service are looked up through the Assistant singleton on every
 * call, while the dialog helper is fetched once at construction.
 */
package com.norvatro.assistant.remote;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.lock.LockService;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.dialog.filters.FileTypeFilterFactory;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileTypeFilterController;
import com.norvatro.assistant.ui.filesystem.dialog.open.OpenFileDialog;
import com.norvatro.assistant.ui.filesystem.dialog.publish.PublishFileController;
import com.norvatro.assistant.ui.filesystem.dialog.publish.PublishFileDialog;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.EqualsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

public class AssistantRemoteHelper
{
    private static Logger logger = Logger.getLogger(AssistantRemoteHelper.class);

    /**
     * Shows the localized read-only confirmations during an open.
     */
    private LocalizedDialogHelper localizedDialogHelper;

    public AssistantRemoteHelper()
    {
        this.localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    }

    /**
     * Blocks until the download finishes. Returns the absolute path of the local copy of the file
     * the user picks, or null when the dialog is cancelled or the user declines a read-only open.
     */
    public String loadWDFile(String[] extensions) throws FileSystemException
    {
        LocalFile file = selectAndDownloadWorkplaceFile(extensions);
        if ( file == null )
        {
            return null;
        }
        else
        {
            return file.getAbsolutePath();
        }
    }

    /**
     * Restricts the dialog to the file types matching the given extensions, then waits on the
     * background download.
     */
    private LocalFile selectAndDownloadWorkplaceFile(String[] extensions) throws FileSystemException
    {
        final Collection<FileType> fileTypes = FileType.getTypesForExtensions(extensions);

        // Creates the dialog on the Swing thread and blocks the calling thread until it exists.
        final OpenFileDialog openFileDialog = SwingUtil.invokeAndWaitSilent(new Callable<OpenFileDialog>()
        {
            public OpenFileDialog call() throws Exception
            {
                OpenFileDialog openFileDialog = OpenFileDialog.newFileDialog(null, true);
                openFileDialog.setFileTypes(fileTypes);
                return openFileDialog;
            }
        });

        Future<LocalFile> downloader = doSelectAndDownloadWorkplaceFile(openFileDialog, null);
        if ( downloader == null )
        {
            return null;
        }

        try
        {
            return downloader.get();
        }
        catch ( Exception e )
        {
            // Interruption and failures inside the worker are both wrapped with the same message.
            throw new FileSystemException("Failed to store file", e);
        }
    }

    /**
     * Returns the running download as a Future, or null when nothing is chosen or a read-only open
     * is declined. A null directoryId gives the dialog no initial container; otherwise the file
     * system service resolves the id. Here the dialog is built on the calling thread. openReadOnly
     * forces read-only mode, which skips the edit checks in doSelectAndDownloadWorkplaceFile.
     */
    public Future<LocalFile> selectAndDownloadWorkplaceFileAsync(List<FileTypeFilter> fileTypeFilters, String directoryId, boolean openReadOnly) throws FileSystemException
    {
        FileSystemContainerObject initialDirectory = null;
        if ( directoryId != null )
        {
            initialDirectory = Assistant.getInstance().getFileSystemServiceLocator().getFileSystemService().getFileSystemContainerObject(directoryId);
        }
        final OpenFileDialog openFileDialog = OpenFileDialog.newFileDialog(initialDirectory, true);

        // Filters are added in list order; an empty list adds none.
        for ( FileTypeFilter fileTypeFilter : fileTypeFilters )
        {
            openFileDialog.getController().getFileTypeController().addFileTypeFilter(fileTypeFilter);
        }

        openFileDialog.getController().forceOpenReadOnly(openReadOnly);

        return doSelectAndDownloadWorkplaceFile(openFileDialog, initialDirectory);
    }

    /**
     * Blocking form of the async method. When the worker fails with a FileSystemException, that
     * cause is rethrown unchanged, so callers see the original lock or store error. Any other
     * cause, and interruption, is wrapped.
     */
    public LocalFile selectAndDownloadWorkplaceFile(List<FileTypeFilter> fileTypeFilters, String directoryId, boolean openReadOnly) throws FileSystemException
    {
        Future<LocalFile> downloader = selectAndDownloadWorkplaceFileAsync(fileTypeFilters, directoryId, openReadOnly);
        try
        {
            if ( downloader == null )
            {
                return null;
            }
            else
            {
                return downloader.get();
            }
        }
        catch ( ExecutionException e )
        {
            if ( e.getCause() instanceof FileSystemException )
            {
                throw (FileSystemException) e.getCause();
            }
            else
            {
                throw new FileSystemException("Failed to store file", e);
            }
        }
        catch ( Exception e )
        {
            throw new FileSystemException("Failed to store file", e);
        }
    }

    /**
     * Shows the dialog, decides whether the pick may be opened for editing, and starts the
     * download. On the event thread the dialog is shown directly; on any other thread it is run
     * there through invokeAndWait. Returns null on cancel or when a read-only prompt is answered
     * NO.
     */
    private Future<LocalFile> doSelectAndDownloadWorkplaceFile(final OpenFileDialog openFileDialog, final FileSystemContainerObject container) throws FileSystemException
    {
        FileSystemFileObject selectedFile;
        if ( SwingUtilities.isEventDispatchThread() )
        {
            selectedFile = openFileDialog.selectFile(container);
        }
        else
        {
            try
            {
                selectedFile = SwingUtil.invokeAndWait(new Callable<FileSystemFileObject>()
                {
                    public FileSystemFileObject call() throws Exception
                    {
                        return openFileDialog.selectFile(container);
                    }
                });
            }
            catch ( Exception e )
            {
                // Any failure while creating or showing the dialog off the event thread ends up
                // here.
                throw new FileSystemException("Error while displaying dialog", e);
            }
        }

        if ( selectedFile != null )
        {
            // From here on, the checks and the download use the object the local store returns,
            // not the dialog's own.
            selectedFile = getLocalStore().getUniqueFile(selectedFile);

            boolean openReadOnly = openFileDialog.opensReadOnly();
            // If the dialog already opens read-only, no checks or prompts happen.
            if ( !openReadOnly )
            {
                DialogHelper.OptionReturnType result = null;
                // Only the first failing check prompts, in this order: read-only attribute,
                // missing FILE_CONTENTS_EDIT permission, then lock synchronization. The lock is
                // attempted only when the first two pass. Each failure switches the open to
                // read-only and asks the user whether to go on.
                if ( selectedFile.isReadOnly() )
                {
                    result = localizedDialogHelper.showConfirmation("filedialog.open.readOnlyAttribute.title", "filedialog.open.readOnlyAttribute.message", DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO, selectedFile.getName());
                    openReadOnly = true;
                }
                else if ( !selectedFile.hasPermissions(WorkplacePermission.FILE_CONTENTS_EDIT) )
                {
                    openReadOnly = true;
                    result = localizedDialogHelper.showConfirmation("ooo.open.readOnly", "ooo.open.notEnoughPermissions", DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO, selectedFile.getName());
                }
                else if ( !getLockService().synchronizeLock(selectedFile) )
                {
                    openReadOnly = true;
                    result = localizedDialogHelper.showConfirmation("ooo.open.readOnly", "ooo.open.unableToLock", DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO, selectedFile.getName());
                }

                // NO cancels the open. YES, or no prompt at all (result null), continues,
                // read-only if a check failed.
                if ( result == DialogHelper.OptionReturnType.NO )
                {
                    return null;
                }
            }

            // Final copies let the anonymous worker capture the decision.
            final FileSystemFileObject file = selectedFile;
            final boolean readOnly = openReadOnly;

            // The copy is fetched off the event thread. The worker itself is the returned Future,
            // so get() rethrows a background failure as an ExecutionException.
            SwingWorker<LocalFile, Void> worker = new SwingWorker<LocalFile, Void>()
            {
                @Override
                protected LocalFile doInBackground() throws Exception
                {
                    if (readOnly)
                    {
                        return getLocalStore().getReadOnlyCopy(file);
                    }
                    else
                    {
                        return getLocalStore().createWorkingCopy(file);
                    }
                }
            };

            worker.execute();

            return worker;
        }
        else
        {
            return null;
        }
    }

    /**
     * The path is resolved to its LocalFile through the local store.
     */
    public void saveWDFile(String localFile) throws FileSystemException
    {
        saveWorkplaceFile(getLocalFile(localFile));
    }

    /**
     * The dirty flag is persisted before the upload, so if storeWorkingCopy throws, the stored
     * flag stays true. The upload runs only when the metadata is not locally locked; otherwise the
     * file simply stays dirty. After a successful upload the flag is cleared and stored again.
     * Failures are logged and rethrown unchanged.
     */
    public void saveWorkplaceFile(LocalFile localFile) throws FileSystemException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug("Saving file: [File:" + localFile + "]");
        }
        try
        {
            FileSystemFileObject fileObject = localFile.getFileObject();

            MetaData metaData = fileObject.getMetaData();
            metaData.setDirty(true);
            getMetaDataService().storeMetaData(metaData);

            if ( !metaData.isLocalLocked() )
            {
                getLocalStore().storeWorkingCopy(fileObject);
                metaData.setDirty(false);
                getMetaDataService().storeMetaData(metaData);
            }
        }
        catch ( FileSystemException e )
        {
            logger.error(e, e);
            throw e;
        }
    }
    
    /**
     * Replaces the workplace file's content with the bytes of the given local file. A locked file
     * that exists is refused with a lock conflict before any stream opens. A locked file that does
     * not exist yet is still written. The stream is always closed, and other failures, such as a
     * missing local file, are wrapped.
     */
    public void exportFile(FileSystemFileObject fileObject, File exportFile) throws FileSystemException
    {
        try
        {
            if ( fileObject.isLocked() && fileObject.exists() )
            {
                throw new FileSystemLockConflictException("File already locked", fileObject, null);
            }

            InputStream input = new FileInputStream(exportFile);
            try
            {
                fileObject.setContent(input);
            }
            finally
            {
                IOUtils.closeQuietly(input);
            }
        }
        catch ( FileSystemException e )
        {
            logger.error(e, e);
            throw e;
        }
        catch ( Exception e )
        {
            logger.error(e, e);
            throw new FileSystemException(e.getMessage(), e);
        }
    }

    /**
     * Looked up through the Assistant singleton on each call.
     */
    private LocalStore getLocalStore()
    {
        return Assistant.getInstance().getFileSystemServiceLocator().getLocalStore();
    }
    
    /**
     * Unlocks only when the metadata records a local lock and the current user holds the lock;
     * otherwise nothing happens. Errors are logged and rethrown.
     */
    public void releaseWorkplaceFile(LocalFile localFile) throws FileSystemException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug("Unlocking file: [File:" + localFile + "]");
        }
        try
        {
            FileSystemFileObject fileObject = localFile.getFileObject();

            final MetaData metaData = fileObject.getMetaData();
            if ( metaData.isLocalLocked() && fileObject.isLockedByCurrentUser() )
            {
                getLockService().unlock(fileObject);
            }
        }
        catch ( FileSystemException e )
        {
            logger.error(e, e);
            throw e;
        }
    }

    public void releaseWDFile(String localFile) throws FileSystemException
    {
        releaseWorkplaceFile(getLocalFile(localFile));
    }

    private LockService getLockService()
    {
        return Assistant.getInstance().getFileSystemServiceLocator().getLockService();
    }

    /**
     * Writes a remote caller's message at info level, after a header line marking it as remote.
     */
    public void log(String message)
    {
        logger.info("Remote:\n" + message);
    }

    /**
     * Shows the publish dialog on the Swing thread, prefilled with proposedName and the filters.
     * Returns the chosen file, resolved through the local store, together with the filter current
     * when the dialog closed; returns null on cancel. A store lookup failure surfaces as an
     * unchecked RuntimeException.
     */
    public <T extends FileTypeFilter> PublishFileInfo<T> showPublishDialog(final String proposedName, final List<T> filters)
    {
        if ( logger.isDebugEnabled() )
        {
            logger.info("Show publish dialog: [Proposed name:" + proposedName + ", filters:" + filters + "]");
        }

        // The one-element array carries the dialog out of the callable so its controller can be
        // read afterwards.
        final PublishFileDialog[] publishDialog = new PublishFileDialog[1];
        FileSystemFileObject selectedFile = SwingUtil.invokeAndWaitSilent(new Callable<FileSystemFileObject>()
        {
            public FileSystemFileObject call() throws Exception
            {
                publishDialog[0] = PublishFileDialog.newFileDialog(null, true);
                (publishDialog[0].getController()).setFileName(proposedName);
                for ( T fileTypeFilter : filters )
                {
                    (publishDialog[0].getController()).getFileTypeController().addFileTypeFilter(fileTypeFilter);
                }
                return publishDialog[0].selectFile();
            }
        });

        if ( selectedFile == null )
        {
            return null;
        }

        try
        {
            selectedFile = getLocalStore().getUniqueFile(selectedFile);
        }
        catch ( FileSystemException e )
        {
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }

        //noinspection unchecked
        return new PublishFileInfo<T>((T) publishDialog[0].getController().getFileTypeController().getCurrentFileTypeFilter(), selectedFile);
    }

    /**
     * Like showPublishDialog, but with no proposed name and an optional default filter. The
     * dialog's file object is returned as chosen, without a local store lookup.
     */
    public <T extends FileTypeFilter> PublishFileInfo<T> selectWorkplaceFileForPublication(final Collection<T> filters, final T defaultFilter)
    {
        final PublishFileDialog[] publishDialog = new PublishFileDialog[1];
        FileSystemFileObject selectedFile = SwingUtil.invokeAndWaitSilent(new Callable<FileSystemFileObject>()
        {
            public FileSystemFileObject call() throws Exception
            {
                publishDialog[0] = PublishFileDialog.newFileDialog(null, true);
                FileTypeFilterController fileTypeController = (publishDialog[0].getController()).getFileTypeController();
                for ( T fileType : filters )
                {
                    fileTypeController.addFileTypeFilter(fileType);
                }

                // With a null default, the controller keeps its own current filter.
                if ( defaultFilter != null )
                {
                    fileTypeController.setCurrentFileTypeFilter(defaultFilter);
                }

                return publishDialog[0].selectFile();
            }
        });

        if ( selectedFile == null )
        {
            return null;
        }
        else
        {
            //noinspection unchecked
            return new PublishFileInfo(publishDialog[0].getController().getFileTypeController().getCurrentFileTypeFilter(), selectedFile);
        }
    }

    /**
     * Resolves the local store's instance of destination, writes initialFile as its working copy,
     * then locks it and returns the local copy. The lock is taken only after the content is
     * stored, so a store failure leaves the file unlocked. IO errors, such as a missing initial
     * file, are wrapped.
     */
    public LocalFile createWorkplaceFile(FileSystemFileObject destination, File initialFile) throws FileSystemLockConflictException, FileSystemException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug("Create file: [File:" + destination.getName() + ", initial file:" + initialFile.getAbsolutePath() + "]");
        }
        try
        {
            LocalStore localStore = getLocalStore();

            destination = localStore.getUniqueFile(destination);

            LocalFile workingCopy = localStore.getWorkingCopy(destination, false);
            LocalFile localFile;
            // Paths are compared in absolute form, so a relative and an absolute path to the same
            // file match. A null working copy always takes the copy branch.
            if ( workingCopy == null || !workingCopy.getAbsoluteFile().equals(initialFile.getAbsoluteFile()) )
            {
                InputStream initialStream = new FileInputStream(initialFile);
                try
                {
                    localFile = localStore.storeWorkingCopy(destination, initialStream, false);
                }
                finally
                {
                    IOUtils.closeQuietly(initialStream);
                }
            }
            else
            {
                // the initial file already is the working copy, only store it
                localStore.storeWorkingCopy(destination);
                localFile = workingCopy;
            }

            // Locks the file for the current session; a lock conflict propagates to the caller.
            getLockService().lock(destination);
            return localFile;

        }
        catch ( FileSystemException e )
        {
            logger.error(e.getMessage(), e);
            throw e;
        }
        catch ( IOException e )
        {
            logger.error(e.getMessage(), e);
            throw new FileSystemException(e);
        }
    }

    /**
     * Asks where to publish a local file and returns the path of the new working copy, or null on
     * cancel. A null extension gives the dialog no filter; otherwise it gets one filter built from
     * the extension. The dialog opens with an empty name, and only the chosen file object is used,
     * not the chosen filter.
     */
    public String publishWorkplaceFile(String createFileName, String fileExtension) throws Exception
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug("Publishing file: [Local file:" + createFileName + ", extension=" + fileExtension + "]");
        }
        List<FileTypeFilter> filters = new ArrayList<FileTypeFilter>();
        if ( fileExtension != null )
        {
            FileTypeFilter filter = FileTypeFilterFactory.createFilter(fileExtension);
            filters.add(filter);
        }
        PublishFileInfo<? extends FileTypeFilter> fileInfo = showPublishDialog("", filters);
        if ( fileInfo == null )
        {
            return null;
        }

        FileSystemFileObject selectedFile = fileInfo.getFileObject();
        LocalFile localFile = createWorkplaceFile(selectedFile, new File(createFileName));

        return localFile.getAbsolutePath();
    }

    /**
     * True when the path resolves to a LocalFile in the local store; errors are logged and
     * rethrown.
     */
    public boolean isAssistantFile(String localFile) throws Exception
    {
        try
        {
            LocalFile file = getLocalFile(localFile);
            return file != null;
        }
        catch ( Exception e )
        {
            logger.error(e, e);
            throw e;
        }
    }

    private MetaDataService getMetaDataService()
    {
        return ServiceLocator.getService(MetaDataService.class);
    }

    /**
     * isAssistantFile treats a null result from the store as a file outside it.
     */
    private LocalFile getLocalFile(String fileName)
    {
        return getLocalStore().getLocalFile(new File(fileName));
    }

    /**
     * Returns the lock service's result for the file behind the path. The open flow runs the same
     * check before allowing edits.
     */
    public boolean synchronizeLock(String localFile) throws Exception
    {
        try
        {
            LockService lockService = getLockService();
            LocalFile file = getLocalFile(localFile);
            return lockService.synchronizeLock(file.getFileObject());
        }
        catch ( Exception e )
        {
            logger.error(e, e);
            throw e;
        }
    }

    /**
     * Compares the local copy's version number with the number of the file's published version.
     * For example, 3 against 3 gives true, and 2 against 3 gives false.
     */
    public boolean isPublishedVersion(String localFile) throws Exception
    {
        try
        {
            LocalFile file = getLocalFile(localFile);
            if ( EqualsHelper.equals(file.getVersionNumber(), file.getFileObject().getPublishedVersion().getNumber()) )
            {
                return true;
            }
            return false;
        }
        catch ( Exception e )
        {
            logger.error(e, e);
            throw e;
        }
    }

    /**
     * Records in the metadata that the file is open under officeId, and persists it at once.
     */
    public void markOpen(String localFile, String officeId) throws Exception
    {
        try
        {
            LocalFile file = getLocalFile(localFile);
            MetaData metaData = file.getFileObject().getMetaData();
            metaData.markOpened(officeId);
            getMetaDataService().storeMetaData(metaData);
        }
        catch ( Exception e )
        {
            logger.error(e, e);
            throw e;
        }
    }

    /**
     * Counterpart of markOpen: clears the open mark and persists it at once.
     */
    public void markClosed(String localFile) throws Exception
    {
        try
        {
            LocalFile file = getLocalFile(localFile);
            MetaData metaData = file.getFileObject().getMetaData();
            metaData.markClosed();
            getMetaDataService().storeMetaData(metaData);
        }
        catch ( Exception e )
        {
            logger.error(e, e);
            throw e;
        }
    }

    /**
     * Only the ONLINE state gives true; every other state gives false.
     */
    public boolean isAssistantOnline()
    {
        return Assistant.getInstance().getCurrentState() == AssistantStateListener.AssistantState.ONLINE;
    }
}
