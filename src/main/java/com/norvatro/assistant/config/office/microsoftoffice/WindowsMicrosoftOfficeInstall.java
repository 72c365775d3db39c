/*
 * Base for a Windows Office installation in a given directory: it works out which Office programs
 * are present there, which extensions they handle, and how a file is opened. Subclasses supply the
 * plugin capability, the office type and, optionally, their own candidate program list. openFile
 * maps a file's extension to an installed program and launches its executable with either the
 * file's local path or a redirect URL for its WebDAV location. The installed-program list is
 * computed on first use and cached for the life of the instance.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.office.AbstractLocalStoreApplication;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.assistant.filesystem.UnsupportedFileException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.filesystem.webdav.WebdavMetaData;
import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;
import com.norvatro.assistant.offices.api.FileOpenerException;
import com.norvatro.assistant.remote.redirector.RedirectorService;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.assistant.ui.notification.ProgressNotificationImpl;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class WindowsMicrosoftOfficeInstall extends AbstractLocalStoreApplication {

    private static final Logger logger = Logger.getLogger(WindowsMicrosoftOfficeInstall.class);

    private static final String DOT_NET_DOWNLOAD_LOCATION = "http://www.microsoft.com/downloads/details.aspx?FamilyID=0856eacb-4362-4b0d-8edd-aab15c5e04f5";

    /**
     * Default candidates, used unless a subclass overrides getPossibleApplicationInfos. A
     * candidate counts only if its executable exists in the install directory.
     */
    private static final MSOfficeApplicationInfo[] POSSIBLE_APPLICATIONS =
            {new MSOfficeApplicationInfoImpl("EXCEL.EXE", true, "xls"),
                    new MSOfficeApplicationInfoImpl("WINWORD.EXE", true, "doc"),
                    new MSOfficeApplicationInfoImpl("POWERPNT.EXE", true, "ppt"),
                    new MSOfficeApplicationInfoImpl("MSACCESS.EXE", false, "mdb"),
                    new MSOfficeApplicationInfoImpl("MSPUB.EXE", false, "pub")};

    /**
     * The office version.
     */
    private final MicrosoftOfficeVersion version;

    /**
     * The current installed applications.
     */
    private MSOfficeApplicationInfo[] infos;


    public WindowsMicrosoftOfficeInstall(File location, MicrosoftOfficeVersion version) {
        super(location);
        this.version = version;

    }

    protected abstract boolean supportsPlugin();


    private ProgressNotificationImpl setupProgressNotification(
            String title,
            AssistantImages.AssistantImage icon) {

        ProgressNotificationImpl notification =
                new ProgressNotificationImpl(
                        title,
                        icon);

        NotificationManager.getInstance().displayNotification(notification, false);
        return notification;
    }

    /**
     * Builds a redirect URL from the WebDAV servlet path and the file's server-side path taken
     * from its metadata. A file whose metadata is not WebDAV throws IllegalArgumentException,
     * which openFile wraps into FileOpenerException.
     */
    private URL getRedirectUrl(LocalFile localFile) throws MalformedURLException, URISyntaxException, FileSystemException {

        MetaData metaData = ServiceLocator.getService(MetaDataService.class).getMetaData(localFile.
                getFileObject());
        if (!(metaData instanceof WebdavMetaData)) {
            throw new IllegalArgumentException("Expected " + WebdavMetaData.class.getName());
        }
        ServerContext context = Config.getServerConfig().getServerContext();
        String servletPath = context
                .getServerServletPath(ServerContext.ServerServletId.WEBDAV);
        // A leading slash is dropped before concatenation, so a servlet path of "/webdav/" becomes
        // "webdav/", and the metadata path is appended directly after it.
        if (servletPath.startsWith("/"))
        {
            servletPath = servletPath.substring(1);
        }
        return getRedirectorService().getRedirectUrl(servletPath + metaData.getPath());
    }

    private RedirectorService getRedirectorService() {
        return Assistant.getInstance().getWebRemoteProvider().getService(RedirectorService.class);
    }

    public void openFile(LocalFile localFile)
            throws FileOpenerException {
        try {
            String ext = FileType.getExtension(localFile.getFileObject().getName());
            MSOfficeApplicationInfo application = getApplication(ext);
            // Worked cases: a writable .mdb file goes to MSACCESS.EXE, whose plugin flag is false,
            // so it opens by redirect URL. A writable .docx in a 2007 install uses the plugin and
            // opens by local path. A read-only file always opens by local path.
            if (localFile.canWrite()
                    && (!supportsPlugin() || !application.isUsePlugin())) {
                executeWithArg(application, getRedirectUrl(localFile).toExternalForm());
            } else {

                executeWithArg(application, localFile.getAbsolutePath());


            }
        }
        catch (Exception e) {
            // Every failure, including an extension that no installed program handles, reaches the
            // caller as FileOpenerException.
            throw new FileOpenerException(e);
        }
    }

    /**
     * The options map is ignored; the file opens exactly as with the single-argument overload.
     */
    public void openFile(LocalFile localFile, HashMap<String, Object> options)
            throws FileOpenerException {
        openFile(localFile);
    }

    /**
     * Starts the executable from the install directory and does not wait for it. Passing an array
     * keeps the argument a single token even when it contains spaces, whereas the single-string
     * exec form splits on whitespace.
     */
    private void executeWithArg(MSOfficeApplicationInfo application, String argument) throws IOException {
        String execLocation = new File(getInstallLocation(), application.getExecutable()).getAbsolutePath();
        if (logger.isDebugEnabled()) {
            logger.debug("Launching application: \"" + execLocation + " \"" + argument + "\"");
        }
        String[] execArgs = {execLocation, argument};
        Runtime.getRuntime().exec(execArgs);
    }

    /**
     * Turns a missing match into UnsupportedFileException, so openFile never continues with a null
     * program.
     */
    private MSOfficeApplicationInfo getApplication(String extension) throws UnsupportedFileException {
        MSOfficeApplicationInfo application = getApplicationInfo(extension);
        if (application == null) {
            throw new UnsupportedFileException(extension);
        }
        return application;
    }

    public String getName() {
        return "Microsoft Office " + version.getDisplayName();
    }

    public String getDescription() {
        return "Located in " + getInstallLocation().getAbsolutePath();
    }

    public List<String> getPreferredExtensions() {
        return getExtensions(false);
    }

    public List<String> getSupportedExtensions() {
        return getExtensions(true);
    }

    /**
     * Concatenates the extensions of each installed program in list order; an extension shared by
     * two programs appears twice.
     */
    private List<String> getExtensions(boolean all) {
        List<String> extensions = new ArrayList<>();
        for (MSOfficeApplicationInfo app : getAvailableApplications()) {
            extensions.addAll(Arrays.asList(app.getExtensions()));
        }
        return extensions;
    }

    public ApplicationPluginUpdaterCallback createPluginUpdaterCallback() {
        return new MsOfficePluginUpdaterCallback();
    }


    /**
     * Returns the first installed program whose extensions contain the given one, or null if none
     * does. Matching uses String.equals, so it is case-sensitive: "DOC" does not match "doc".
     */
    public MSOfficeApplicationInfo getApplicationInfo(String extension) {
        for (MSOfficeApplicationInfo application : getAvailableApplications()) {
            if (acceptsExtension(application, extension)) {
                return application;
            }
        }
        return null;
    }

    /**
     * getRealApplicationInfos always returns an array, possibly empty, so the disk is checked only
     * on the first call. Programs installed or removed afterwards go unnoticed by this instance.
     */
    public MSOfficeApplicationInfo[] getAvailableApplications() {
        if (infos == null) {
            infos = getRealApplicationInfos();
        }
        return infos;
    }

    /**
     * Keeps the candidate order, so priority between programs sharing an extension follows
     * getPossibleApplicationInfos.
     */
    private MSOfficeApplicationInfo[] getRealApplicationInfos() {
        MSOfficeApplicationInfo[] possibleApplicationInfos = getPossibleApplicationInfos();
        List<MSOfficeApplicationInfo> result = new ArrayList<>(possibleApplicationInfos.length);
        File officeLocation = getInstallLocation();
        for (MSOfficeApplicationInfo info : possibleApplicationInfos) {
            File executable = new File(officeLocation, info.getExecutable());
            if (executable.exists()) {
                result.add(info);
            }
        }
        return result.toArray(new MSOfficeApplicationInfo[result.size()]);
    }

    protected MSOfficeApplicationInfo[] getPossibleApplicationInfos() {
        return POSSIBLE_APPLICATIONS;
    }

    private boolean acceptsExtension(MSOfficeApplicationInfo appInfo, String extension) {
        for (String myExtension : appInfo.getExtensions()) {
            if (myExtension.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
