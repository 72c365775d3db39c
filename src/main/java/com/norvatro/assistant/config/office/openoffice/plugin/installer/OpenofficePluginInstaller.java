/*
 * Drives installing and removing extension packages in a running office over the inherited
 * connection, and reports each step as status text. A session starts with startInstallProcedure,
 * which disables the shared connection and connects, and ends with closeInstallProcedure, which
 * enables it again. Stopping or restarting the office first needs permission. The user is asked at
 * most once per instance, and only when documents are open; the answer is then cached in the two
 * flag fields. Closing retries for as long as the user confirms, and installExtension streams the
 * package to a temporary file before it hands the file to the package controller.
 */
package com.norvatro.assistant.config.office.openoffice.plugin.installer;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeInstall;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.progress.StatusManager;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class OpenofficePluginInstaller extends AbstractOpenOfficePluginInstaller {

    private static final Logger logger = Logger.getLogger(OpenofficePluginInstaller.class);

    /**
     * Package context passed to every package controller call in this class.
     */
    public static final String CONTEXT = "user";

    private LocalizedDialogHelper localizedDialogHelper;

    private final StatusManager progress;

    private IMessages messages;

    /**
     * true if the office may be shut down
     */
    private boolean mayCloseOffice = false;
    /**
     * true if the user was asked if the office may be shutdown
     */
    private boolean askedMayCloseOffice = false;

    public OpenofficePluginInstaller(AbstractOpenOfficeInstall install, StatusManager progress) {
        super(install);
        localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
        this.progress = progress;
        messages = ApplicationContext.getMessages();
    }

    /**
     * Fails when there is no connection or when disableConnection reports false, which happens
     * when the connection is already disabled. It connects only when the connection is not already
     * connected. Call closeInstallProcedure afterwards so the connection is enabled again.
     */
    public void startInstallProcedure() throws Exception {
        progress.setStatusText(messages.getString("oooinstaller.starting", this.install.getName()));
        if (this.connection == null) {
            throw new IllegalStateException("There was no connection.");
        }
        if (!this.connection.disableConnection()) {
            throw new IllegalStateException("The connection was already disabled.");
        }
        if (!this.connection.isConnected()) {
            if (logger.isDebugEnabled()) {
                logger.debug("not connected, connect");
            }
            this.connection.connect();
            if (logger.isDebugEnabled()) {
                logger.debug("connection done");
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("check for java version");
        }
    }

    public void closeInstallProcedure() throws Exception {
        this.connection.enableConnection();
    }

    /**
     * Returns the connection state after a connect attempt, so false means connecting did not
     * succeed.
     */
    public boolean ensureOfficeStarted() throws Exception {
        if (!this.connection.isConnected()) {
            if (logger.isDebugEnabled()) {
                logger.debug("not connected, connect");
            }
            this.connection.connect();
            if (logger.isDebugEnabled()) {
                logger.debug("connecting done");
            }
        }

        return this.connection.isConnected();
    }

    /**
     * Returns false only when stopping is refused or fails. The result of ensureOfficeStarted is
     * ignored, so true does not prove that the office is running again.
     */
    public boolean restartOffice() throws Exception {
        if (!stopOffice()) {
            return false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("closed OpenOffice.org, restart");
        }
        ensureOfficeStarted();
        if (logger.isDebugEnabled()) {
            logger.debug("OpenOffice.org started, install package");
        }

        return true;
    }

    /**
     * The first call decides and caches the answer. With no open documents the office may close
     * without a dialog, and with open documents any answer other than NO counts as permission.
     * Later calls return the cached value without asking again.
     */
    public boolean mayStopOffice() throws Exception {
        if (!this.askedMayCloseOffice) {
            if (hasOpenDocuments()) {
                if (showCloseOOQuestion("oooinstaller.closeooo.message") == DialogHelper.OptionReturnType.NO) {
                    this.mayCloseOffice = false;
                } else {
                    this.mayCloseOffice = true;
                }
            } else {
                this.mayCloseOffice = true;
            }
            this.askedMayCloseOffice = true;
        }

        return this.mayCloseOffice;
    }

    public boolean stopOffice() throws Exception {
        if (!mayStopOffice()) {
            return false;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("attempt to close ooo");
        }
        if (!closeOpenOffice()) {
            if (logger.isDebugEnabled()) {
                logger.debug("close ooo failed, return false");
            }
            return false;
        }

        return true;
    }

    /**
     * The package is copied to a file named after the descriptor in the assistant directory. Any
     * older file with that name is deleted first, and deleteOnExit also covers the case where
     * installPackage throws before the explicit delete.
     */
    public void installExtension(ApplicationExtensionProvider provider) throws Exception {
        ApplicationExtensionDescriptor descriptor = provider.getDescriptor();

        progress.setStatusText(
                this.messages.getString("oooinstaller.downloading", descriptor.getName(), descriptor.getVersion()));
        File tempFile = new File(AssistantDirectoryHelper.getAssistantDir(), descriptor.getName());
        if (tempFile.exists()) {
            tempFile.delete();
        }
        tempFile.deleteOnExit();
        InputStream contents = provider.getContents();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            IOUtils.copy(contents, out);
        } finally {
            // Both streams are closed quietly even when the copy fails, so an exception from the
            // copy is the one the caller sees.
            IOUtils.closeQuietly(contents);
            IOUtils.closeQuietly(out);
        }
        progress.setStatusText(
                this.messages.getString("oooinstaller.installing", descriptor.getName(), descriptor.getVersion()));

        // install the package, then verify that it is enabled
        getPackageController().installPackage(CONTEXT, tempFile);
        tempFile.delete();
        progress.setStatusText(this.messages.getString("oooinstaller.checking", descriptor.getName()));
        // After installation the package must report as enabled in the user context; otherwise the
        // install counts as failed and throws.
        if (!getPackageController().isPackageEnabled(CONTEXT, descriptor)) {
            throw new RuntimeException("package not enabled " + descriptor.getId());
        }

    }

    /**
     * The version is read before removal only for the status text. The package list is then
     * scanned, and only the first entry whose id equals the descriptor's id is removed. If nothing
     * matches, nothing is removed and no error is raised.
     */
    public void uninstallExtension(ApplicationExtensionDescriptor descriptor) throws Exception {

        String installedVersion = getPackageController().getPackageVersion(CONTEXT, descriptor);
        progress.setStatusText(
                this.messages.getString("oooinstaller.removing", descriptor.getName(), installedVersion));
        for (ApplicationExtensionDescriptor installedDescriptor : getPackageController().listPackages(CONTEXT)) {
            if (installedDescriptor.getId().equals(descriptor.getId())) {
                getPackageController().removePackage(CONTEXT, installedDescriptor);
                break;
            }
        }
    }

    /**
     * An empty list from close() means success, and the method then waits for termination with a
     * limit of 60000 ms (60 seconds). Otherwise the user is asked to retry, and each YES_OK answer
     * calls this method again recursively until closing succeeds or the user declines.
     */
    public boolean closeOpenOffice() throws Exception {
        ArrayList<String> unclosed = connection.getBuilder().getOpenOfficeProgramController().close();

        if (unclosed.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("OpenOffice.org closed successfully");
            }
            connection.awaitTerminatingDone(60000L);
            return true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Could not close OpenOffice.org");
        }
        // unable to close documents
        if (showCloseOOQuestion("oooinstaller.closeooo.retryMessage") == DialogHelper.OptionReturnType.YES_OK) {
            return closeOpenOffice();
        }

        return false;
    }

    /**
     * Shows a YES/NO question with a fixed title key. The install name is passed twice, once in
     * each of the two argument arrays.
     */
    private DialogHelper.OptionReturnType showCloseOOQuestion(String messageKeyword) {
        return this.localizedDialogHelper.showConfirmation("oooinstaller.closeooo.title", messageKeyword,
                DialogHelper.MessageType.QUESTION, DialogHelper.OptionType.YES_NO, new Object[] { this.install.getName() },
                new Object[] { this.install.getName() });
    }

    private boolean hasOpenDocuments() throws Exception {
        return this.connection.getBuilder().getOpenOfficeProgramController().hasOpenDocuments();
    }

}
