/*
 * Resolves the program file, basis directory and URE directory of an OpenOffice 3 install on
 * Windows. The basis and URE directories are not fixed paths. They are read from the "basis-link"
 * and "ure-link" files, so the URE lookup depends on where the basis directory resolved.
 */
package com.norvatro.assistant.config.office.openoffice.windows;

import com.norvatro.assistant.config.office.openoffice.AbstractOpenOffice3ResourceResolver;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class WindowsOpenOffice3ResourceResolver extends AbstractOpenOffice3ResourceResolver {

    public WindowsOpenOffice3ResourceResolver(File officeLocation) {
        super(officeLocation);
    }

    public File getOfficeExecutable() {
        return new File(getOfficeLocation(), "program/soffice.exe");
    }

    @Override
    protected File resolveBasisLocation() throws IOException {
        // The basis-link file holds a path relative to the install directory, and the file's whole
        // text becomes that path.
        final File basisLinkFile = new File(getOfficeLocation(), "basis-link");
        // A null encoding makes commons-io read with the platform default charset; a missing file
        // ends in an IOException.
        final String basisLink = FileUtils.readFileToString(basisLinkFile, null);
        return new File(getOfficeLocation(), basisLink);
    }

    @Override
    protected File resolveURELocation() throws IOException {
        // ure-link is looked up inside the basis directory, not the install root, and its text is
        // taken as relative to the basis directory.
        final File ureLinkFile = new File(getBasisLocation(), "ure-link");
        final String ureLink = FileUtils.readFileToString(ureLinkFile, null);
        return new File(getBasisLocation(), ureLink);
    }
}
