/*
 * Resolves files of a Unix OpenOffice 3 layout by following symbolic links from the office
 * directory: basis-link leads to the basis directory, ure-link inside it leads to the URE
 * directory, and juh.jar is taken from there.
 */
package com.norvatro.assistant.config.office.openoffice.unix;

import com.norvatro.assistant.config.office.openoffice.AbstractOpenOffice3ResourceResolver;

import java.io.File;
import java.io.IOException;

public class UnixOpenOffice3ResourceResolver extends AbstractOpenOffice3ResourceResolver {

    public UnixOpenOffice3ResourceResolver(File officeLocation) {
        super(officeLocation);
    }

    @Override
    public File getJavaUnoHelperJar() throws IOException {
        return new File(getURELocation(), "share/java/juh.jar");
    }

    @Override
    protected File resolveBasisLocation() throws IOException {
        // getCanonicalFile follows the link, so later paths are built on the real target directory
        // rather than the link.
        return new File(getOfficeLocation(), "basis-link").getCanonicalFile();
    }

    @Override
    protected File resolveURELocation() throws IOException {
        // Depends on the basis location, so the basis must resolve before the URE location can
        // resolve.
        return new File(getBasisLocation(), "ure-link").getCanonicalFile();
    }

    public File getOfficeExecutable() {
        return new File(getOfficeLocation(), "program/soffice");
    }
}
