/*
 * Lazily builds one process-wide LicenseManager backed by a LicensePreferences file named
 * "licensePreferences". That file lives in the directory given to setDataLocation, or else in the
 * Locations service's data location. The first getLicenseManager call loads stored values and
 * registers a listener that rewrites the file after every put. Later calls return the same
 * manager.
 */
package com.norvatro.services.license;

import com.norvatro.license.LicenseManager;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import org.apache.log4j.Logger;

public class LicenseHelper {
    private static final Logger logger = Logger.getLogger(LicenseHelper.class);

    private static LicenseManager manager;
    private static LicensePreferences licensePreferences;
    private static File dataLocation;

    public static void setDataLocation(File dataLocation) {
        LicenseHelper.dataLocation = dataLocation;
        // After the manager exists, only the target of later flushes changes. Values already
        // loaded are not re-read from the new location.
        if(licensePreferences != null)
            licensePreferences.setStoreFile(getPreferencesFile());
    }

    /**
     * With no explicit location, the Locations service must be registered with ServiceLocator by
     * the time this runs.
     */
    private static File getPreferencesFile() {
        if(dataLocation == null)
            return new File(((Locations)ServiceLocator.getService(Locations.class)).getDataLocation(), "licensePreferences");
        else
            return new File(dataLocation, "licensePreferences");
    }

    public static LicenseManager getLicenseManager() {
        if(manager == null) {
            // Create the license preferences implementation.
            licensePreferences = new LicensePreferences(getPreferencesFile());

            // Attempt to read any previous values.
            try {
                licensePreferences.sync();
            } catch (BackingStoreException e) {
                logger.error("Failed to read license file.", e);
                // If the file cannot be read, clear() empties the values and deletes the file, so
                // the manager starts with no stored license instead of failing.
                licensePreferences.clear();
            }

            // Register a preference listener to write the license data.
            licensePreferences.addPreferenceChangeListener(new PreferenceChangeListener() {
                public void preferenceChange(PreferenceChangeEvent evt) {
                    try {
                        // Each put rewrites the whole file. A write failure becomes an unchecked
                        // exception that propagates out of the put call.
                        licensePreferences.flush();
                    } catch (BackingStoreException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

            manager = new LicenseManager(licensePreferences);
        }

        return manager;
    }

    public static boolean hasValidLicense() {
        // On the first call this creates the manager and reads the file.
        LicenseManager licenseManager = getLicenseManager();
        return licenseManager.isValid();
    }
}
