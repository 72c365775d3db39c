/*
 * Maps the base resolver's layout onto a macOS bundle by treating Contents as the office location.
 * The basis folder is Contents/basis-link and the URE folder is its ure-link, both canonicalised
 * so that links resolve to real folders. juh.jar is taken from share/java in the URE folder.
 */
package com.norvatro.assistant.config.office.openoffice.macosx;

import com.norvatro.assistant.config.office.openoffice.AbstractOpenOffice3ResourceResolver;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class MacOSXOpenOfficeResourceResolver extends AbstractOpenOffice3ResourceResolver {

    public MacOSXOpenOfficeResourceResolver(File officeLocation) {
        super(officeLocation);
    }

    @Override
    protected File resolveBasisLocation() throws IOException {
        return new File(getOfficeLocation(), "basis-link/").getCanonicalFile();
    }

    @Override
    protected File resolveURELocation() throws IOException {
        return new File(getBasisLocation(), "ure-link").getCanonicalFile();
    }

    @Override
    protected File getOfficeLocation() {
        // Every path built from getOfficeLocation, including basis-link and the executable,
        // therefore lies under Contents.
        return new File(super.getOfficeLocation(), "Contents");
    }

    @Override
    public File getJavaUnoHelperJar() throws IOException {
        return new File(getURELocation(), "share/java/juh.jar");
    }

    public File getOfficeExecutable() {
        return new File(getOfficeLocation(), "MacOS/soffice.bin");
    }

    @Override
    public URL getOfficeResource(String resourceName) throws IOException {
        // The name soffice maps straight to MacOS/soffice.bin; other names go to the base lookup,
        // and a missing libx.jnilib is retried as libx.dylib.
        if ("soffice".equals(resourceName)) {
            return getOfficeExecutable().toURI().toURL();
        }

        URL url = super.getOfficeResource(resourceName);
        if (url == null && resourceName.endsWith(".jnilib")) {
            url = super.getOfficeResource(resourceName.replace(".jnilib", ".dylib"));
        }
        return url;
    }
}
