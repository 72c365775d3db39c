/*
 * Queues a download notice for one file and then opens it through the FileOpenerService found by
 * ServiceLocator, first resolving the file by its relative path in the file system service.
 * DownloadActionBuilder fixes the file, the read-only flag and the template flag from an update's
 * properties. The daemon later calls perform on its action executor. Any Exception is caught,
 * logged and reported in an error dialog rather than thrown.
 */
package com.norvatro.assistant.comm.download;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.FileOpenerService;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.UnsupportedFileException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.store.local.LocalFileLockedException;
import com.norvatro.assistant.offices.api.FileOpenerException;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.INotification;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.assistant.updates.IAssistantAction;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class DownloadAction implements IAssistantAction {
    
    private static final Logger logger = Logger.getLogger(DownloadAction.class);
    
    private LocalizedDialogHelper localizedDialogHelper;
    private WisFile file;
    private boolean readOnly;
    /**
     * When true, perform passes AsTemplate=false to the opening application. When false, the
     * properties map stays empty.
     */
    private final boolean editTemplate;
    
    public DownloadAction(WisFile file, boolean readOnly) {
        this(file, readOnly, false);
    }
    
    public DownloadAction(WisFile file, boolean readOnly, boolean editTemplate) {
        this.localizedDialogHelper =
            ServiceLocator.getService(LocalizedDialogHelper.class);
        this.file = file;
        this.readOnly = readOnly;
        this.editTemplate = editTemplate;
    }
    
    public void perform() {
        if (logger.isDebugEnabled()) {
            logger.debug("Performing download for file '" + file.getName() + "'." +
                    (readOnly ? " (read-only)" : ""));
        }
        
        ResourceBundle bundle = ApplicationContext.getResourceBundle();
        try {
            final String header = bundle.getString("notification.file.file_download_header");
            final String body = MessageFormat.format(
                    bundle.getString("notification.file.file_download"), file.getName());
            
            // The notification is created through SwingUtil.invokeAndWaitSilent and queued before
            // the file is opened, so it is queued even when opening then fails.
            INotification notification = SwingUtil.invokeAndWaitSilent(new Callable<INotification>() {
                public INotification call() throws Exception {
                    return new DefaultMessageNotification(header, body, null);
                }
            });
            
            NotificationManager.getInstance().queueNotification(notification);
            
            // Setup additional parameters passed to application.
            HashMap<String, Object> properties = new HashMap<String, Object>();
            if (editTemplate) {
                properties.put("AsTemplate", false);
            }
            
            // With FileOpenerServiceImpl, a set version together with readOnly false throws
            // IllegalArgumentException. An extension that no configured application handles throws
            // UnsupportedFileException. Both end in the generic dialog below.
            openFile(file, readOnly, properties);
        }
        catch(Exception e) {
            logger.error(e, e);
            // Only the direct cause is checked. A LocalFileLockedException thrown itself, or
            // wrapped two levels deep, gets the generic message instead of the locked-file one.
            if (e.getCause() instanceof LocalFileLockedException) {
                this.localizedDialogHelper.showMessage(
                        "fileopener.error.title",
                        "fileopener.localFileLocked.message", 
                        DialogHelper.MessageType.ERROR, file.getName());
            }
            else {
                // The generic message receives the file name and the exception's localized message
                // as its two arguments.
                this.localizedDialogHelper.showMessage(
                        "general.error",
                        "fileopener.error.body", 
                        DialogHelper.MessageType.ERROR, 
                        file.getName(),
                        e.getLocalizedMessage());
            }
        }
    }
    
    /**
     * A delegate that invokes the service
     */
    private void openFile(WisFile file, boolean readOnly, HashMap<String, Object> properties) 
        throws FileOpenerException, UnsupportedFileException, FileSystemException, IOException {
        
        // The version passed on is null when the update carried none, which lets the opener use
        // the current file.
        FileSystemServiceLocator fileSytemLocator = 
            Assistant.getInstance().getFileSystemServiceLocator();
        
        FileSystemFileObject fileObject =
            fileSytemLocator.getFileSystemService().getFileSystemFileObject(
                    file.getRelativePath());
        
        FileOpenerService fileOpenerService = 
            ServiceLocator.getService(FileOpenerService.class);
        
        fileOpenerService.openFile(fileObject, file.getVersion(), readOnly, properties);
    }
}
