/*
 * Installs, finds and uninstalls one MSI-packaged extension named by key, reading its install
 * state from the Windows registry. Each location in SUPPORTED_LOCATIONS pairs a SOFTWARE\Classes
 * key, under which a subkey named after the plugin holds UpgradeCode and ProductCode, with the
 * installer's own key. A package counts as installed only when the installer's UpgradeCodes entry,
 * in packed form, lists that product code. Installing writes the provider's zip into the temp
 * directory, extracts it there and runs its setup.xml, while removal runs msiexec /x with the
 * product code. The temp directory is shared across calls: prepareUpdateProcedure empties or
 * creates it, canConnect and addExtension write into it, and finishUpdateProcedure deletes it.
 */
package com.norvatro.assistant.integration.msi;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.office.microsoftoffice.InstallRunnerHelper;
import com.norvatro.assistant.http.download.DownloadHelper;
import com.norvatro.assistant.integration.ApplicationPluginUpdaterCallback;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.offices.api.DefaultOfficeExtensionDescriptor;
import com.norvatro.assistant.progress.StatusManager;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.compression.ZipHelper;
import com.norvatro.util.msi.install.InstallRunner;
import com.norvatro.util.msi.registry.DarwinConvertor;
import com.norvatro.util.msi.util.ExecHelper;
import com.roxes.win32.Registry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Callback latch for the MSI plugin updater, reads the registry for determining
 * installed version, both Current_User and Local_Machine are checked.
 *
 *
 */
class MsiApplicationPluginUpdaterCallback implements ApplicationPluginUpdaterCallback {
    /**
     * Helper executable fetched into the temp directory and run by isDotNetFrameworkInstalled,
     * whose exit code 1 is read as the framework being present.
     */
    private static final String DOTNETCHECK_FILENAME = "dotnetchk.exe";
    /**
     * Passed to msiexec only on the non-Vista path of removeExtension, so that uninstall runs
     * without installer UI.
     */
    private static final String MSI_ARGUMENT_QUIET = "/quiet";
    private static final String DOT_NET_DOWNLOAD_LOCATION = "http://www.microsoft.com/downloads/details.aspx?familyid=333325FD-AE52-4E35-B531-508D977D32A6";
    private static final String KEY_PRODUCT_CODE = "ProductCode";
    private static final String KEY_UPGRADE_CODE = "UpgradeCode";
    // Registry hive handles: -2147483647 = current user, -2147483646 = local machine, Integer.MIN_VALUE = classes root
    private static final MsiInstallLocation[] SUPPORTED_LOCATIONS = new MsiInstallLocation[]{
        new MsiInstallLocation(-2147483647, new Registry(-2147483647, "SOFTWARE\\Microsoft\\Installer")),
        new MsiInstallLocation(-2147483646, new Registry(Integer.MIN_VALUE, "Installer"))
    };
    private static final Logger logger = Logger.getLogger(MsiApplicationPluginUpdaterCallback.class);
    private DownloadHelper downloadHelper;
    /**
     * Used both as the registry subkey name under SOFTWARE\Classes and as the descriptor name
     * reported by getInstalledExtensions.
     */
    private final String key;
    /**
     * Working directory for the check tool, the downloaded archive and its extracted setup files.
     */
    private final File tempDir;
    private LocalizedDialogHelper localizedDialogHelper;

    /**
     * Both helpers are looked up once from the ServiceLocator here and held for the life of the
     * callback.
     */
    public MsiApplicationPluginUpdaterCallback(String key, File tempDir) {
        this.key = key;
        this.tempDir = tempDir;
        downloadHelper = ServiceLocator.getService(DownloadHelper.class);
        localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
    }

    /**
     * A false result comes only after handleDotNetNotFound has shown its dialog, so callers need
     * not report the missing dependency again.
     */
    public boolean canConnect() throws Exception {
        if (isDotNetFrameworkInstalled()) {
            return true;
        } else {
            handleDotNetNotFound();
            return false;
        }
    }

    public boolean canUpdate() throws Exception {
        return true;
    }

    /**
     * mkdir creates only the last path element, so the parent of tempDir must already exist or an
     * IOException is thrown.
     */
    public void prepareUpdateProcedure(StatusManager statusManager) throws Exception {
        if (getTempDir().exists()) {
            FileUtils.cleanDirectory(getTempDir());

        } else {
            if (!getTempDir().mkdir()) {
                throw new IOException("Could not create temporary directory for updater");
            }
        }
    }

    public void startUpdateProcedure() {
    }

    /**
     * Locations are tried in array order, so a correct current-user install wins over a
     * machine-wide one. A plugin key that is not backed by the installer is logged and the search
     * moves on; with no match the list is empty.
     */
    public Collection<ApplicationExtensionDescriptor> getInstalledExtensions() throws Exception {
        for (final MsiApplicationPluginUpdaterCallback.MsiInstallLocation location : SUPPORTED_LOCATIONS) {
            Registry pluginKey = getPluginKey(location);
            if (pluginKey.exists()) {
                final String upgradeCode = pluginKey.getStringValue(KEY_UPGRADE_CODE);
                final String productCode = pluginKey.getStringValue(KEY_PRODUCT_CODE);
                if (isCorrectlyInstalled(location, upgradeCode, productCode)) {
                    ApplicationExtensionDescriptor result = new DefaultOfficeExtensionDescriptor(upgradeCode, getPluginName(), productCode);
                    return Collections.singletonList(result);
                } else {
                    logger.warn(pluginKey + " does not point to a correctly " +
                            "installed package (upgradeCode: " + upgradeCode + ", productCode: " + productCode + ")");
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * The product code serves as the version string. Only a plugin key whose UpgradeCode equals
     * descriptor.getId() and passes isCorrectlyInstalled counts; otherwise null is returned.
     */
    public String getInstalledVersion(ApplicationExtensionDescriptor descriptor) throws Exception {
        for (final MsiApplicationPluginUpdaterCallback.MsiInstallLocation location : SUPPORTED_LOCATIONS) {
            Registry pluginKey = getPluginKey(location);
            if (pluginKey.exists()) {
                final String upgradeCode = pluginKey.getStringValue(KEY_UPGRADE_CODE);
                if (descriptor.getId().equals(upgradeCode)) {
                    final String productCode = pluginKey.getStringValue(KEY_PRODUCT_CODE);
                    if (isCorrectlyInstalled(location, upgradeCode, productCode)) {
                        return productCode;
                    }
                }
            }
        }
        return null;
    }

    public void startExtensionRemoval() throws Exception {
        //nothing
    }

    /**
     * Example: for product code {X}, the non-Vista path runs msiexec /x {X} /quiet, and any
     * non-zero exit code raises a RuntimeException naming {X}.
     */
    public void removeExtension(ApplicationExtensionDescriptor descriptor) throws Exception {
        String productCode = getInstalledVersion(descriptor);
        if (productCode == null) {
            logger.info("No installed version found for: " + descriptor + ". Nothing to remove.");
            return;
        }

        logger.info("Uninstalling " + productCode);
        int exitCode;
        // On Windows Vista msiexec is launched through cmd /c and without /quiet; other systems
        // call it directly in quiet mode.
        if (isVista()) {
            exitCode = cmdExec("msiexec", "/x", productCode);
        } else {
            exitCode = ExecHelper.exec(new String[]{"msiexec", "/x", productCode, MSI_ARGUMENT_QUIET});
        }
        if (exitCode != 0) {
            throw new RuntimeException("Uninstall " + productCode + " exited with errorcode " + exitCode);
        }
    }

    public void endExtensionRemoval() throws Exception {
        //nothing
    }

    public void startExtensionAddition() throws Exception {
        //nothing
    }

    public void addExtension(ApplicationExtensionProvider officeExtensionProvider) throws Exception {

        // Create zip in temp folder and extract it
        InputStream contents = officeExtensionProvider.getContents();
        String archiveName = "extension.zip";
        // A fixed name, so an archive left from an earlier call in the same directory is
        // overwritten.
        File pluginArchive = new File(getTempDir(), archiveName);
        FileOutputStream zipStream = new FileOutputStream(pluginArchive);
        try {
            IOUtils.copy(contents, zipStream);
        } finally {
            IOUtils.closeQuietly(contents);
            IOUtils.closeQuietly(zipStream);
        }
        ZipHelper.extract(pluginArchive, getTempDir(), true);
        InstallRunner.InstallResult installResult = performExtensionInstallation();
        // Only FAIL is treated as an error; any other InstallResult counts as success.
        if (installResult == InstallRunner.InstallResult.FAIL) {
            throw new Exception("Could not install "
                    + officeExtensionProvider.getDescriptor().getName());
        }
    }

    public void prepareFinishUpdateProcedure() throws Exception {
        //never mind
    }

    /**
     * Deletion errors are only logged, so a locked file in the temp directory never fails the
     * update.
     */
    public void finishUpdateProcedure() throws Exception {
        if (!getTempDir().exists()) {
            return;
        }
        try {
            FileUtils.cleanDirectory(getTempDir());
            FileUtils.deleteDirectory(getTempDir());
        } catch (Exception e) {
            logger.warn("Could not delete temp dir for ms-office extensions", e);
        }

    }

    private File getTempDir() {
        return tempDir;
    }

    private String getPluginName() {
        return key;
    }

    /**
     * Expects setup.xml at the root of the extracted archive; protected so subclasses can replace
     * how installation runs.
     */
    protected InstallRunner.InstallResult performExtensionInstallation() throws Exception {
        InstallRunner.InstallResult installResult
                = InstallRunnerHelper.runSetup(
                getTempDir(), new File(getTempDir(), "setup.xml"));
        return installResult;
    }

    /**
     * Example: cmdExec("msiexec", "/x", code) runs {"cmd", "/c", "msiexec", "/x", code}.
     */
    private int cmdExec(String... cmdArgs) throws IOException {
        String[] execArgs = CollectionsUtil.mergeArrays(new String[]{"cmd", "/c"}, cmdArgs, String.class);
        return ExecHelper.exec(execArgs);
    }

    private static boolean isVista() {
        // A substring test on os.name, so only systems reporting "Windows Vista" take the cmd
        // path.
        return System.getProperty("os.name").contains("Windows Vista");
    }

    public void endExtensionAddition() throws Exception {
        //never mind
    }

    /**
     * Both GUIDs are converted to the installer's packed form, then UpgradeCodes\<packed upgrade
     * code> under the location's installer key must exist and have a value name equal to the
     * packed product code.
     */
    private boolean isCorrectlyInstalled(final MsiApplicationPluginUpdaterCallback.MsiInstallLocation location, String upgradeCode,
                                         String productCode) {
        final String packedUpgradeCode = DarwinConvertor.convertToPacked(upgradeCode);
        final String packedProductCode = DarwinConvertor.convertToPacked(productCode);
        Registry installerKey = new Registry(location.getInstallerKey(), "UpgradeCodes\\" + packedUpgradeCode);
        if (!installerKey.exists()) {
            return false;
        }
        Iterator<String> it = installerKey.valueNames();
        while (it.hasNext()) {
            String p = it.next();
            if (packedProductCode.equals(p)) {
                return true;
            }
        }
        return false;
    }

    private Registry getPluginKey(final MsiApplicationPluginUpdaterCallback.MsiInstallLocation location) {
        // Resolves the plugin's subkey under the location's SOFTWARE\Classes key.
        return new Registry(location.getClassesKey(), getPluginName());
    }

    /**
     * The tool is downloaded again on each call and run by absolute path. Exit code 1 yields true
     * and every other code false, while download or launch failures propagate as IOException.
     */
    private boolean isDotNetFrameworkInstalled() throws IOException {
        File localFile = new File(getTempDir(), DOTNETCHECK_FILENAME);
        downloadHelper.downloadToFile("ms-office-plugin/install-check/" + DOTNETCHECK_FILENAME, localFile);
        int exitCode = execWithArgs(new File(getTempDir(), DOTNETCHECK_FILENAME).getAbsolutePath());
        if (logger.isDebugEnabled()) {
            logger.debug(DOTNETCHECK_FILENAME + " exited with exitcode " + exitCode);
        }
        return exitCode == 1;
    }

    /**
     * Without a configured browser only an error is shown. With one, the user is asked yes or no,
     * and on yes the download page opens; a failure to open it is shown as an error rather than
     * thrown.
     */
    private void handleDotNetNotFound() {
        logger.error("Failed to configure MS Office plugin, missing .NET framework");
        final Browser browser = Config.getClientConfig().getBrowser();
        if (browser == null) {
            localizedDialogHelper.showError(new Exception("Failed to configure MS Office plugin, missing .NET framework"));
        } else {
            DialogHelper.OptionReturnType action = localizedDialogHelper.showConfirmation(
                    "msoinstaller.configuring.dependency.missing.title",
                    "msoinstaller.configuring.dependency.missing.dotnet",
                    DialogHelper.MessageType.QUESTION,
                    DialogHelper.OptionType.YES_NO);
            if (action == DialogHelper.OptionReturnType.YES_OK) {
                try {
                    browser.openURL(new URL(DOT_NET_DOWNLOAD_LOCATION));
                } catch (Exception e1) {
                    localizedDialogHelper.showError(e1);
                }
            }
        }
    }

    /**
     * Blocks until the process exits, and turns an interrupt while waiting into an IOException.
     */
    private int execWithArgs(String... execArgs) throws IOException {
        Process setup = Runtime.getRuntime().exec(execArgs);
        int exitCode;
        try {
            exitCode = setup.waitFor();
        } catch (InterruptedException e) {
            throw new IOException("Installation interrupted");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exec " + Arrays.asList(execArgs) + " exited with status code: " + exitCode);
        }
        return exitCode;
    }

    /**
     * Pairs the SOFTWARE\Classes key of one hive with the installer key in which that hive's
     * install registrations are looked up.
     */
    private static class MsiInstallLocation {

        private final Registry classesKey;
        private final Registry installerKey;

        public MsiInstallLocation(int hiveKey, Registry installerKey) {
            this.classesKey = new Registry(hiveKey, "SOFTWARE\\Classes");
            this.installerKey = installerKey;
        }

        public Registry getClassesKey() {
            return classesKey;
        }

        public Registry getInstallerKey() {
            return installerKey;
        }
    }
}
