/*
 * Locates the soffice.exe program file of an OpenOffice 2 install on Windows, under the install
 * directory's "program" subfolder.
 */
package com.norvatro.assistant.config.office.openoffice.windows;

import com.norvatro.assistant.config.office.openoffice.OpenOffice2ResourceResolver;

import java.io.File;

public class WindowsOpenOffice2ResourceResolver extends OpenOffice2ResourceResolver {

    public WindowsOpenOffice2ResourceResolver(File officeLocation) {
        super(officeLocation);
    }

    public File getOfficeExecutable() {
        return new File(officeLocation, "program/soffice.exe");
    }
}
