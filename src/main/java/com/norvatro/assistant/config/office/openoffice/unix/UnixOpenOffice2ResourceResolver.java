/*
 * Resolves the office executable of a Unix OpenOffice 2 layout as program/soffice under the office
 * location.
 */
package com.norvatro.assistant.config.office.openoffice.unix;

import com.norvatro.assistant.config.office.openoffice.OpenOffice2ResourceResolver;

import java.io.File;

public class UnixOpenOffice2ResourceResolver extends OpenOffice2ResourceResolver {

    public UnixOpenOffice2ResourceResolver(File officeLocation) {
        super(officeLocation);
    }

    public File getOfficeExecutable() {
        return new File(officeLocation, "program/soffice");
    }
}
