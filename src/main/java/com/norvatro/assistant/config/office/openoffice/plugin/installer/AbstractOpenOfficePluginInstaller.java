/*
 * Checks an office install's Java setup and hands out its package controller, over a connection
 * taken from the shared office registrar when the installer is built. The dialog helpers come from
 * the service locator, so these services must be registered before construction. Subclasses use
 * the protected install and connection fields to drive the office process and the package work.
 */
package com.norvatro.assistant.config.office.openoffice.plugin.installer;

import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeInstall;
import com.norvatro.assistant.config.office.openoffice.OooConnection;
import com.norvatro.assistant.config.office.openoffice.conn.IJavaDetector;
import com.norvatro.assistant.config.office.openoffice.conn.installer.PackageController;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import org.apache.log4j.Logger;

public abstract class AbstractOpenOfficePluginInstaller {

    private static final Logger logger = Logger.getLogger(AbstractOpenOfficePluginInstaller.class);

    private DialogHelper dialogHelper;

    private LocalizedDialogHelper localizedDialogHelper;

    protected final AbstractOpenOfficeInstall install;

    protected OooConnection connection;

    /**
     * If acquiring the connection throws, the error is only logged and the connection field stays
     * null, so any later use of it fails.
     */
    public AbstractOpenOfficePluginInstaller(AbstractOpenOfficeInstall install) {
        dialogHelper = ServiceLocator.getService(DialogHelper.class);
        localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
        this.install = install;
        try {
            connection = AbstractOpenOfficeInstall.getOfficeRegistrar().acquireConnection(install);
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

    /**
     * Returns a Boolean with three states: null when no Java version can be detected, meaning the
     * caller should continue, false after showing an error dialog for the first failed check, and
     * true when all checks pass.
     */
    public Boolean hasCorrectJavaVersion() {
        try {
            IJavaDetector javaDetector = connection.getBuilder().getJavaDetector();
            if (javaDetector.getVersion() == null) {
                // the version could not be detected -> we continue
                return null;
            }

            // The checks run in a fixed order (Java enabled, a runtime selected, a compatible
            // version), and only the first failure is reported to the user.
            if (!javaDetector.isJavaEnabled()) {
                localizedDialogHelper.showMessage("oooinstaller.java.notEnabled.title", "oooinstaller.java.notEnabled.message",
                        DialogHelper.MessageType.ERROR);
                return false;
            }
            if (!javaDetector.hasJreSelected()) {
                localizedDialogHelper.showMessage("oooinstaller.java.notSelected.title", "oooinstaller.java.notSelected.message",
                        DialogHelper.MessageType.ERROR);
                return false;
            }
            if (!javaDetector.isCorrectVersionEnabled()) {
                this.localizedDialogHelper.showMessage("oooinstaller.java.incompatible.title", "oooinstaller.java.incompatible.message",
                        DialogHelper.MessageType.ERROR, IJavaDetector.REQUIRED_JAVA_VERSION, javaDetector.getVersion());
                return false;
            }

            return true;
        } catch (Exception e) {
            this.dialogHelper.showError("Java detection failed",
                    "The Java detection for OpenOffice failed. Please make sure Java is enabled for OpenOffice.", e);
            return true;
        }
    }

    public PackageController getPackageController() {
        return connection.getBuilder().getPackageController();
    }

}
