/*
 * Finds OpenOffice installs on Windows from two sources. The first is registry values under the
 * UNO InstallPath key in the machine and user hives. The second is subfolders of fixed and
 * supplied root directories. Each candidate folder must pass containsResolvableApplication and
 * containsSupportedVersion. The folder then becomes a WindowsOpenOfficeInstall whose resolver type
 * depends on whether a basis-link file is present.
 */
package com.norvatro.assistant.config.office.openoffice.windows;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.norvatro.assistant.config.office.AbstractOfficeApplication;
import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeResolver;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;
import com.roxes.win32.Win32;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

public class WindowsOpenOfficeResolver extends AbstractOpenOfficeResolver {
    
    private static Logger logger = Logger.getLogger(WindowsOpenOfficeResolver.class);
    
    /**
     * Root folders scanned for install subfolders: a Win32 special directory and its "Sun" child,
     * both computed once when the class loads.
     */
    private static final File[] DEFAULT_LOCS = new File[] {
        Win32.getSpecialDirectory(1),
        new File(Win32.getSpecialDirectory(1), "Sun") };

    /**
     * Registry hits come first, machine before user, and are added without any duplicate check.
     * Only default-path hits are compared with the list through contains, so a folder found both
     * ways is listed once.
     */
    public List<AbstractOfficeApplication> autoDetect() {
        List<AbstractOfficeApplication> result = new ArrayList<AbstractOfficeApplication>();
        result.addAll(extractInstalls(Registry.HKEY_LOCAL_MACHINE));
        result.addAll(extractInstalls(Registry.HKEY_CURRENT_USER));
        for (WindowsOpenOfficeInstall install : searchDefaultPaths()) {
            if (!result.contains(install)) result.add(install);
        }
        return result;
    }

    /**
     * Reads the install paths recorded under one registry hive; when the key cannot be opened, the
     * result is an empty immutable list.
     */
    private List<AbstractOfficeApplication> extractInstalls(RegistryKey location) {
        RegistryKey oooRegistryKey = Registry.openSubkey(location,
            "SOFTWARE\\OpenOffice.org\\UNO\\InstallPath", 1);
        if (oooRegistryKey == null) return Collections.emptyList();

        List<AbstractOfficeApplication> result = new ArrayList<AbstractOfficeApplication>();
        try {
            Enumeration<String> installEnum = oooRegistryKey.valueElements();
            while (installEnum.hasMoreElements()) {
                try {
                    String valueName = installEnum.nextElement();
                    // A value with an empty name is skipped, so only named values are treated as
                    // install paths.
                    if (valueName.length() == 0) continue;
                    String path = oooRegistryKey.getStringValue(valueName);
                    // The stored value is a file path, and its parent directory is tested as the
                    // install location; an unsupported folder yields null and is left out.
                    WindowsOpenOfficeInstall install = resolveApplication(new File(path).getParentFile());
                    if (install != null) result.add(install);
                } catch (Exception e) {
                    logger.error(e, e);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            // The key is closed whether or not the enumeration failed, and a failure to close is
            // only logged.
            try {
                oooRegistryKey.closeKey();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
        return result;
    }
    
    /**
     * Fixed roots are scanned before the roots from getProvidedOfficeLocations, and the hits are
     * concatenated without any duplicate check across roots.
     */
    private List<WindowsOpenOfficeInstall> searchDefaultPaths() {
        List<WindowsOpenOfficeInstall> result = new ArrayList<WindowsOpenOfficeInstall>();
        List<File> locations = new ArrayList<File>();
        locations.addAll(Arrays.asList(DEFAULT_LOCS));
        locations.addAll(getProvidedOfficeLocations());
        for (File rootFile : locations) {
            // A root that does not exist is skipped rather than listed.
            if (!rootFile.exists()) continue;
            result.addAll(searchPath(rootFile));
        }
        return result;
    }
    
    /**
     * Only direct subfolders of the root are tested; the search does not recurse.
     */
    private List<WindowsOpenOfficeInstall> searchPath(File rootFile) {
        List<WindowsOpenOfficeInstall> result = new ArrayList<WindowsOpenOfficeInstall>();
        File[] paths = rootFile.listFiles(new FileFilter() {

            public boolean accept(File pathname) {
                // Plain files are rejected at once, and directories are tested by their canonical
                // path, so a link is judged by its target.
                if (pathname.isFile()) return false;
                try {
                    File canonicalFile = pathname.getCanonicalFile();
                    return containsResolvableApplication(canonicalFile) 
                            && containsSupportedVersion(canonicalFile);
                }
                catch (IOException e) {
                    // A folder whose canonical path cannot be computed is logged and excluded
                    // instead of ending the scan.
                    logger.error(e, e);
                    return false;
                }
            }
        });
        
        // listFiles returns null when the root is not a readable directory, and that case gives an
        // empty list.
        if (paths == null) return result;
        for (File path : paths) {
            // The install keeps the path as listed, not the canonical path used in the filter.
            WindowsOpenOfficeInstall install = new WindowsOpenOfficeInstall(path, buildResourceResolver(path));
            if (!result.contains(install)) result.add(install);
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the folder is not a resolvable, supported install.
     */
    public WindowsOpenOfficeInstall resolveApplication(File path) {
        if (containsResolvableApplication(path) && containsSupportedVersion(path)) {
            return new WindowsOpenOfficeInstall(path, buildResourceResolver(path));
        }
        return null;
    }

    private OpenOfficeResourceResolver buildResourceResolver(File officeLocation) {
        // A basis-link file marks the OpenOffice 3 layout; without it the 2.x layout with program/
        // directly under the root is assumed.
        File basisLinkFile = new File(officeLocation, "basis-link");
        if (basisLinkFile.exists()) {
            return new WindowsOpenOffice3ResourceResolver(officeLocation);
        }
        else {
            return new WindowsOpenOffice2ResourceResolver(officeLocation);
        }
    }

    @Override
    public String getConfigFilesExtension() {
        return ".ini";
    }
}
