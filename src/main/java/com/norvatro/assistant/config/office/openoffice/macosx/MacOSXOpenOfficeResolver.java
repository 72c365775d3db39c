/*
 * Finds office installs among macOS application bundles. A folder qualifies when it holds
 * Contents/MacOS/soffice.bin and its Contents folder passes the inherited version check.
 * autoDetect runs resolveApplication on each entry of /Applications and keeps the non-null
 * results. Each result is paired with a MacOSXOpenOfficeResourceResolver for its bundle.
 */
package com.norvatro.assistant.config.office.openoffice.macosx;

import com.norvatro.assistant.config.office.AbstractOfficeApplication;
import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class MacOSXOpenOfficeResolver extends AbstractOpenOfficeResolver {

    private static Logger logger = Logger.getLogger(MacOSXOpenOfficeResolver.class);

    @Override
    public boolean containsResolvableApplication(File location) {
        File contentsLocation = new File(location, "Contents/MacOS");
        if (!contentsLocation.exists()) return false;

        File sOfficeExec = new File(contentsLocation, "soffice.bin");
        return sOfficeExec.exists();
    }

    @Override
    public String getConfigFilesExtension() {
        return "rc";
    }

    public MacOSXOpenOfficeInstall resolveApplication(File path) {
        // A missing path or a failure to canonicalise gives null rather than an exception.
        if (!path.exists()) return null;
        try {
            path = path.getCanonicalFile();
        } catch (IOException e) {
            logger.error("error while getting canonical file", e);
            return null;
        }

        // When the name is basis-link, the bundle root is taken to be two levels up, so
        // Office.app/Contents/basis-link becomes Office.app.
        if ("basis-link".equals(path.getName())) {
            path = path.getParentFile().getParentFile();
        }
        File contentsPath = new File(path, "Contents/MacOS");

        // containsSupportedVersion is given the Contents folder, which is the parent of
        // Contents/MacOS.
        if (containsResolvableApplication(path) && containsSupportedVersion(contentsPath.getParentFile())) {
            return new MacOSXOpenOfficeInstall(path, new MacOSXOpenOfficeResourceResolver(path));
        }

        return null;
    }

    public List<AbstractOfficeApplication> autoDetect() {
        File applications = new File("/Applications");

        if (!applications.exists()) {
            return Collections.emptyList();
        }

        List<AbstractOfficeApplication> result = new ArrayList();
        // Entries that are not office bundles fail the existence checks in resolveApplication and
        // are dropped as null.
        for (File application : applications.listFiles()) {
            AbstractOfficeApplication office = resolveApplication(application);
            if (office != null) {
                result.add(office);
            }
        }
        return result;
    }
}
