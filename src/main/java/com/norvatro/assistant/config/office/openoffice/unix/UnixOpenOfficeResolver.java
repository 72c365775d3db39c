/*
 * Finds OpenOffice installs on Unix in two passes. The first pass reads every soffice found on the
 * PATH through "which -a" and maps each one back to its office directory. The second pass scans
 * /opt, /usr/lib and any provided locations for directories that look like an office. Every
 * candidate path is canonicalized, and it picks a version 2 or 3 resource resolver depending on
 * whether basis-link exists. Duplicates are skipped with List.contains, so equality of installs
 * decides what counts as the same install.
 */
package com.norvatro.assistant.config.office.openoffice.unix;

import com.norvatro.assistant.config.office.AbstractOfficeApplication;
import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeResolver;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UnixOpenOfficeResolver extends AbstractOpenOfficeResolver {

    private final static Logger logger = Logger.getLogger(UnixOpenOfficeResolver.class);

    /**
     * Root directories whose direct children are scanned for installs. A root that does not exist
     * is skipped.
     */
    private final static String[] DEFAULT_LOCS = { "/opt", "/usr/lib" };

    public List<AbstractOfficeApplication> autoDetect() {
        List<AbstractOfficeApplication> result = new ArrayList<AbstractOfficeApplication>();
        // get the "which -a soffice" output
        String line;
        BufferedReader breader = null;
        Process p = null;
        try {
            // If the which command cannot run, the IOException is logged and detection falls
            // through to the default path scan.
            p = Runtime.getRuntime().exec(new String[] { "which", "-a", "soffice" });
            breader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            while ((line = breader.readLine()) != null) {
                UnixOpenOfficeInstall install = parseOpenOfficeLocation(line);
                // A null result means the entry is not in a program/ directory or could not be
                // canonicalized. An install of an unsupported version is left out, as
                // resolveApplication leaves it out of the configured applications.
                if (install != null && containsSupportedVersion(install.getInstallLocation()) && !result.contains(install)) {
                    result.add(install);
                }
            }

        } catch (IOException e) {
            UnixOpenOfficeResolver.logger.error(e, e);
        } finally {
            try {
                if (breader != null) {
                    breader.close();
                }
            } catch (final IOException e) {
                logger.warn(e);
            }
            // The process is destroyed after its output is read, or after a failure, so it does
            // not outlive detection.
            if (p != null) {
                p.destroy();
            }
        }

        // Installs from the default paths are added after the PATH results, so PATH hits keep
        // their earlier position in the list.
        for (UnixOpenOfficeInstall install : searchDefaultPaths()) {
            if (!result.contains(install)) {
                result.add(install);
            }
        }

        return result;
    }

    private List<UnixOpenOfficeInstall> searchDefaultPaths() {
        List<UnixOpenOfficeInstall> result = new ArrayList<UnixOpenOfficeInstall>();
        List<File> locations = new ArrayList<File>();

        for (String root : DEFAULT_LOCS) {
            locations.add(new File(root));
        }

        // Provided locations are scanned the same way as the built-in roots.
        locations.addAll(getProvidedOfficeLocations());

        for (File rootFile : locations) {
            if (!rootFile.exists()) {
                continue;
            }
            File[] paths = rootFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // Only non-files pass. The name test uses the canonical name, so a link named
                    // "soffice-current" that points to "/opt/openoffice.org3" passes because
                    // "openoffice.org3" contains "office". The match ignores case.
                    if (pathname.isFile()) {
                        return false;
                    }
                    try {
                        File canonicalFile = pathname.getCanonicalFile();
                        String lcName = canonicalFile.getName().toLowerCase();
                        if (!lcName.contains("office") && !lcName.contains("ooo")) {
                            return false;
                        }

                        return containsResolvableApplication(canonicalFile) && containsSupportedVersion(canonicalFile);
                    } catch (IOException e) {
                        logger.error(e, e);
                    }

                    return false;
                }
            });

            // listFiles returns null when the root is not a directory or cannot be read, so the
            // root is skipped.
            if (paths == null) {
                continue;
            }
            for (File path : paths) {
                UnixOpenOfficeInstall install = internalGetOfficeInstall(path);
                if (!result.contains(install)) {
                    result.add(install);
                }
            }

        }
        return result;
    }

    @Override
    public boolean containsResolvableApplication(File location) {
        return super.containsResolvableApplication(location);
    }

    @Override
    public boolean containsSupportedVersion(File location) {
        return super.containsSupportedVersion(location);
    }

    @Override
    public String getConfigFilesExtension() {
        return "rc";
    }

    /**
     * Accepts a directory only when it holds a resolvable application of a supported version. It
     * returns null for either failure and for a path that cannot be canonicalized.
     */
    public UnixOpenOfficeInstall resolveApplication(File path) {
        try {
            path = path.getCanonicalFile();
        } catch (IOException e) {
            UnixOpenOfficeResolver.logger.error("error while getting canonical file", e);
            return null;
        }
        if (containsResolvableApplication(path) && containsSupportedVersion(path)) {
            return internalGetOfficeInstall(path);
        }
        return null;
    }

    /**
     * Canonicalizes again so that callers passing raw paths still get installs keyed by their real
     * location.
     */
    private UnixOpenOfficeInstall internalGetOfficeInstall(File path) {
        try {
            path = path.getCanonicalFile();
        } catch (IOException e) {
            UnixOpenOfficeResolver.logger.error("error while getting canonical file", e);
            return null;
        }

        return new UnixOpenOfficeInstall(path, buildResourceResolver(path));
    }

    // OpenOffice 3 installations contain a "basis-link" entry
    private OpenOfficeResourceResolver buildResourceResolver(File officeLocation) {
        // For example, "/opt/openoffice.org3/basis-link" existing selects the version 3 resolver,
        // and without that entry the version 2 layout is assumed.
        File basisLinkFile = new File(officeLocation, "basis-link");
        if (basisLinkFile.exists()) {
            return new UnixOpenOffice3ResourceResolver(officeLocation);
        }

        return new UnixOpenOffice2ResourceResolver(officeLocation);
    }

    /**
     * The entry is canonicalized first, so a symlinked soffice is followed to its real file. For
     * example, "/opt/openoffice.org3/program/soffice" gives the office directory
     * "/opt/openoffice.org3", while a real file at "/usr/bin/soffice" has parent "bin" and yields
     * null.
     */
    public UnixOpenOfficeInstall parseOpenOfficeLocation(String location) {
        try {
            File binPath = new File(location).getCanonicalFile();
            // the parent should be the program directory
            if (!"program".equals(binPath.getParentFile().getName())) {
                return null;
            }

            // the parent of the program dir should be office
            File ooLocation = binPath.getParentFile().getParentFile();

            return internalGetOfficeInstall(ooLocation.getCanonicalFile());
        } catch (IOException e) {
            logger.error("error while getting canonical file", e);
            return null;
        }
    }

}
