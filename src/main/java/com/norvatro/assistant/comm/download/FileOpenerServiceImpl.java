package com.norvatro.assistant.comm.download;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.assistant.filesystem.FileOpenerService;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.UnsupportedFileException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.offices.api.FileOpenerException;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.CollectionsUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.commons.io.FilenameUtils;

public class FileOpenerServiceImpl implements FileOpenerService {

    private LocalizedDialogHelper localizedDialogHelper;

    public FileOpenerServiceImpl() {
        localizedDialogHelper =
            ServiceLocator.getService(LocalizedDialogHelper.class);
    }    
    
    /**
     * Iterates through all the applications that the office system can use to
     * open files and looks for one that has the given extension as a preferred extension,
     * falling back to one that merely supports it.
     * 
     * @param extension The file extension to find an application for
     * @return The application that can open files with the given file extension, or null if none can be found
     */
    public FileHandlingApplication getApplicationForExtension(String extension) {
        // The lowercased extension is matched against preferred extensions of all installs before
        // any supported ones. Within each pass, the first install in configuration order wins.
        for (FileHandlingApplication application : Config.getClientConfig().getOfficeInstalls()) {
            if (application.getPreferredExtensions().contains(extension.toLowerCase()))
                return application;
        }

        for (FileHandlingApplication application : Config.getClientConfig().getOfficeInstalls()) {
            if (application.getSupportedExtensions().contains(extension.toLowerCase()))
                return application;
        }

        return null;
    }

    /**
     * Goes through all the applications that can open files and collects all the extensions they
     * can handle into one list.
     * 
     * @return A list of all the extensions that the application is able to open
     */
    public List<String> getSupportedExtensions() {
        List<String> extensions = new ArrayList<String>();
        for (FileHandlingApplication application : Config.getClientConfig().getOfficeInstalls()) {
            extensions.addAll(application.getSupportedExtensions());
        }
        CollectionsUtil.filterDuplicates(extensions);
        return extensions;
    }

    /**
     * Checks if the given file can be opened.
     * 
     * @param file  The file to be opened
     * @return true if the office system knows how to open the file, otherwise false
     */
    public boolean supports(FileSystemFileObject file) {
        // The lowercased extension is compared against the collected list.
        return getSupportedExtensions().contains(FilenameUtils.getExtension(file.getName()).toLowerCase());
    }

    /**
     * Opens the given file.
     *
     * @param file The file to be opened
     * @param readOnly Should the file be opened as a read only file
     * @throws FileOpenerException
     * @throws UnsupportedFileException
     * @throws IOException 
     * @throws FileSystemException 
     */
    public void openFile(FileSystemFileObject file, boolean readOnly) 
            throws FileOpenerException, UnsupportedFileException, FileSystemException, IOException {

        openFile(file, readOnly, new HashMap<String,Object>());
    }

    /**
     * Same as {@link #openFile(FileSystemFileObject, boolean)}, but with
     * additional properties that will be provided to the application.
     */
    public void openFile(FileSystemFileObject file, boolean readOnly, HashMap<String, Object> properties) 
            throws FileOpenerException, UnsupportedFileException, FileSystemException, IOException { 
        
        openFile(file, null, readOnly, properties);
    }
    
    public void openFile(FileSystemFileObject file, FileVersionNumber version,
            boolean readOnly, HashMap<String, Object> properties)
            throws FileOpenerException, UnsupportedFileException,
            FileSystemException, IOException {
        
        // Versions can only be opened as read-only copies.
        if (version != null && !readOnly) {
            throw new IllegalArgumentException("Cannot open version non read-only");
        }
        
        // A name without an extension yields an empty string here.
        String extension =
            FilenameUtils.getExtension(file.getName());

        FileHandlingApplication application =
            getApplicationForExtension(extension);

        if (application == null) {
            throw new UnsupportedFileException(extension);
        }

        FileSystemServiceLocator fileSytemLocator =
            Assistant.getInstance().getFileSystemServiceLocator();

        LocalStore localStore =
            fileSytemLocator.getLocalStore();

        // All local store operations below use the store's own object for this file.
        FileSystemFileObject uniqueFile =
            localStore.getUniqueFile(file);

        LocalFile localFile = null;
        // Read-only opens always take a copy of the requested version, or null for the default.
        // Writable opens reuse the working copy only when it exists, has a recorded version and is
        // up to date.
        if (readOnly) {
            localFile = localStore.getReadOnlyCopy(uniqueFile, version);
        }
        else {
            localFile = localStore.getWorkingCopy(uniqueFile);

            if (localFile == null) {
                localFile = localStore.createWorkingCopy(uniqueFile);
            }
            else {
                // No working copy version is recorded, create new working copy.
                if (uniqueFile.getMetaData().getWorkingCopyVersionNumber() == null) {
                    localFile = localStore.createWorkingCopy(uniqueFile);
                }
                else if (localStore.isWorkingCopyUpToDate(uniqueFile) == false) {
                    // The working copy is not up to date
                    if (uniqueFile.getMetaData().isLocalLocked() || uniqueFile.getMetaData().isDirty()) {
                        // We have a local working copy that is unpublished to the server
                        localizedDialogHelper.showMessage("fileopener.unpublishedlocal.title",
                                "fileopener.unpublishedlocal.message",
                                DialogHelper.MessageType.WARNING,
                                uniqueFile.getName());

                        // Returns without opening and without an exception, so callers such as
                        // DownloadAction have already shown their download notification.
                        return;
                    }
                    else {
                        // No local changes, just create new working copy
                        localFile = localStore.createWorkingCopy(uniqueFile);
                    }
                }
            }
        }

        application.openFile(localFile, properties);
    }

    /**
     * Opens the download URL of the file in the browser.
     * @param file
     * @throws IOException
     * @throws FileSystemException
     */
    public void downloadFile(FileSystemFileObject file)
        throws IOException, FileSystemException
    {
        try {
            WebServiceLocator webServiceLocator =
                Assistant.getInstance().getWebServiceLocator();
            // A fresh login token per download lets the browser fetch the file without its own
            // session.
            String loginToken = webServiceLocator.getLoginTokenService().createLoginToken();

            // Resolved against the download servlet URL, e.g. identifier 42 and name a.txt give
            // "FILE=42/a.txt?loginToken=<token>".
            URL url =
                new URL(
                        Config.getServerConfig().getServletURL(ServerContext.ServerServletId.DOWNLOAD),
                        "FILE=" + file.getIdentifier()
                            + "/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20")
                            + "?loginToken=" + loginToken);

            Config.getClientConfig().getBrowser().openURL(url);
        }
        catch(ServiceException e) {
            // This is a really serious error, throw runtime exception instead.
            throw new RuntimeException(e);
        }
    }
}
