package com.norvatro.assistant.update.impl;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.common.AssistantVersionInfo;
import com.norvatro.assistant.update.OldAssistantException;
import com.norvatro.assistant.update.Update;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.assistant.update.UpdateManager;
import com.norvatro.update.UpdateIdentifier;
import com.norvatro.update.UpdateLookupUtil;
import com.norvatro.version.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Perform updates, if applicable.
 */
public class UpdateManagerImpl implements UpdateManager {

    /** The package containing all the updates to apply to the Assistant */
    private static final String UPDATE_BASE_PACKAGE =
            "com.norvatro.assistant.update.release_";

    /** The name of the Assistant version properties file */
    private static final String VERSION_PROPERTIES_FILE_NAME =
            "version.properties";
    /** The name of the available updates properties file */
    private static final String UPDATES_PROPERTIES_FILE_NAME =
            "updates.properties";
    /** The version information for users who do not have a version yet */
    private static final AssistantVersionInfo BASE_VERSION =
            new AssistantVersionInfo(
                    "1.0",
                    25,
                    10,
                    0,
                    0,
                    584);
    /** The version of the Workplace Module installation */
    private VersionInfo installationVersion;
    /** The version of the Workplace Assistant */
    private AssistantVersionInfo assistantVersion;
    /** Whether an update is currently in progress */
    private boolean updateInProgress;

    /**
     * @param installationVersion  the version of the Workplace Module
     *                             installation
     */
    public UpdateManagerImpl(VersionInfo installationVersion) {

        this.installationVersion = installationVersion;

        System.out.println(
                "Current installation version: "
                        + installationVersion.toString());

        // Reading the version may write the version file as a side effect, so constructing this
        // object can change disk state.
        try {
            // If no assistant version file exists this method will also create
            // the assistant version file
            assistantVersion = getAssistantVersion();
        } catch (IOException e) {
            throw new UpdateException("Failed to determine Assistant version.", e);
        }

        System.out.println("Current Assistant version: "
                + assistantVersion.toString());

        updateInProgress = false;
    }

    /* @see com.norvatro.assistant.update.UpdateManager#ensureUpToDate()  */
    @Override
	public void ensureUpToDate() throws OldAssistantException {

        // Guards against re-entry, for example from an update that calls back into this manager.
        if (updateInProgress) {
            throw new IllegalStateException("Update already in progress");
        }

        updateInProgress = true;

        // A positive result means the installation is newer than the Assistant, so updates are
        // needed; a negative result means the Assistant is newer and is rejected below.
        int buildComparison = installationVersion.compareTo(assistantVersion);

        if (buildComparison == 0) {
            System.out.println("Assistant is up-to-date.");

            updateInProgress = false;

            return;
        }
        if (buildComparison > 0) {
            System.out.println("Assistant is outdated, perform update");
            try {
                update();
            } finally {
                updateInProgress = false;
            }

            return;
        }

        updateInProgress = false;

        throw new OldAssistantException(installationVersion, assistantVersion);
    }

    /**
     * Select and execute the updates that are required to bring the
     * Workplace Assistant up to date version.
     */
    private void update() {

        List<UpdateIdentifier> updateIdentifiers = selectUpdates();

        // Updates run in the order the lookup returns them.
        for (UpdateIdentifier updateIdentifier : updateIdentifiers) {
            System.out.println("Executing update "
                    + updateIdentifier.getClassName());

            Update update = getUpdate(updateIdentifier);
            update.execute();

            // The version file is rewritten after every update so that, if a later update fails,
            // completed updates stay recorded and are skipped on the next run.
            assistantVersion.addInstalledUpdate(updateIdentifier);
            try {
                writeVersionInfo(assistantVersion);
            } catch (IOException e) {
                throw new UpdateException("Failed to write Assistant version.", e);
            }
        }

        // The version numbers are copied only after every update succeeded. A failure above leaves
        // the old version on disk, so the next call compares as outdated and tries again.
        try {
            // Update the assistant version (not required to be part of an update)

            assistantVersion.setIdentifier(
                    installationVersion.getIdentifier());
            assistantVersion.setMajor(
                    installationVersion.getMajor());
            assistantVersion.setMinor(
                    installationVersion.getMinor());
            assistantVersion.setPatch(
                    installationVersion.getPatch());
            assistantVersion.setBuild(
                    installationVersion.getBuild());

            writeVersionInfo(assistantVersion);
        } catch (IOException e) {
            throw new UpdateException("Failed to write Assistant version.", e);
        }
    }

    /**
     * Instantiate a Update for the specified identifier.
     *
     * @param updateIdentifier  the identifier for which a Update is
     *                          requested
     *
     * @return  a Update that can perform the update specified by the
     *          provided identifier
     */
    private Update getUpdate(UpdateIdentifier updateIdentifier) {

        try {
            // The update class is loaded by name through this class's loader, so it must be on the
            // same classpath and have an accessible no-argument constructor.
            Class updateClass = UpdateManagerImpl.class
                    .getClassLoader()
                    .loadClass(updateIdentifier.getClassName());

            Update update = (Update) updateClass.newInstance();
            // Updates get a reference back to this manager before they run.
            update.setUpdateManager(this);

            return update;
        } catch (IllegalAccessException e) {
            throw new UpdateException("Could not access update class "
                    + updateIdentifier.getClassName());
        } catch (InstantiationException e) {
            throw new UpdateException("Could not instantiate update "
                    + updateIdentifier.getClassName());
        } catch (ClassNotFoundException e) {
            throw new UpdateException("Could not find update class "
                    + updateIdentifier.getClassName());
        }
    }

    /**
     * Retrieve the {@link com.norvatro.update.UpdateLookupUtil}
     * containing information about all of the available updates to be run by
     * the Assistant.  The information is retrieved from the classpath
     * resource:
     * /updates.properties.
     *
     * @return  information about the available updates
     */
    private UpdateLookupUtil getUpdateLookupUtil() {

        // The leading slash resolves the name from the classpath root instead of relative to this
        // class's package.
        InputStream is = UpdateManagerImpl.class.getResourceAsStream(
                "/" + UPDATES_PROPERTIES_FILE_NAME);

        if (is == null) {
            throw new UpdateException("Failed to locate update lookup properties from "
                    + UPDATES_PROPERTIES_FILE_NAME);
        }

        try {
            Properties allUpdates = new Properties();

            try {
                allUpdates.load(is);
            } catch (IOException e) {
                throw new UpdateException("Failed to load all updates.", e);
            }

            return new UpdateLookupUtil(allUpdates, UPDATE_BASE_PACKAGE);
        } finally {
            // A failure to close is only printed, so it never replaces the result or an exception
            // thrown above.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Determine which updates should be executed based on the current
     * Assistant version.
     *
     * @return  a list of the unique identifiers of the updates that should be run
     *          to make the Assistant up to date
     *
     */
    private List<UpdateIdentifier> selectUpdates() {

        // Updates already listed here are passed on so the lookup can leave them out.
        List<Integer> installedUpdates = assistantVersion.getInstalledUpdates();

        return getUpdateLookupUtil().getRequiredUpdates(assistantVersion,
                installationVersion, installedUpdates);
    }

    /**
     * Retrieve the current version of the Workplace Assistant from the
     * assistant properties file.
     *
     * @return  the current version of the Workplace Assistant
     * @throws java.io.IOException
     */
    private AssistantVersionInfo getAssistantVersion()
            throws IOException {

        AssistantVersionInfo versionInfo;

        File assistantDir = AssistantDirectoryHelper.getAssistantDir(false);

        // Without an Assistant directory this is treated as a fresh install: the installation
        // version is recorded as-is, so the next comparison is equal and no updates run.
        if (assistantDir.exists()) {
            File versionFile = new File(assistantDir,
                    VERSION_PROPERTIES_FILE_NAME);

            if (versionFile.exists()) {
                FileInputStream fis = new FileInputStream(versionFile);

                try {
                    Properties versionProperties = new Properties();
                    versionProperties.load(fis);
                    versionInfo = new AssistantVersionInfo(versionProperties);
                } finally {
                    fis.close();
                }
            } else {
                // A directory without a version file falls back to the fixed base version, so
                // every update newer than it is selected.
                writeVersionInfo(BASE_VERSION);
                versionInfo = BASE_VERSION;
            }
        } else {
            writeVersionInfo(installationVersion);
            versionInfo = new AssistantVersionInfo(
                    installationVersion.getProperties());
        }

        return versionInfo;
    }

    /**
     * Write the assistant version info.
     *
     * @param versionInfo  the version to write
     * @throws java.io.IOException
     */
    private void writeVersionInfo(VersionInfo versionInfo) throws IOException {

        File versionFile = new File(AssistantDirectoryHelper.getAssistantDir(),
                VERSION_PROPERTIES_FILE_NAME);
        // The file is overwritten in full each time; it always holds just the latest version and
        // installed update list.
        FileOutputStream fos = new FileOutputStream(versionFile);

        try {
            versionInfo.getProperties().store(fos,
                    "Workplace Assistant version information");
        } finally {
            fos.close();
        }
    }
}
