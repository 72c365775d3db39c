/*
 * Represents an office install on macOS; it adds nothing to the Unix install and passes the bundle
 * location and the resource resolver straight to it.
 */
package com.norvatro.assistant.config.office.openoffice.macosx;

import com.norvatro.assistant.config.office.openoffice.unix.UnixOpenOfficeInstall;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;

import java.io.File;

public class MacOSXOpenOfficeInstall extends UnixOpenOfficeInstall {

    public MacOSXOpenOfficeInstall(File location, OpenOfficeResourceResolver resourceResolver) {
        super(location, resourceResolver);
    }

}
