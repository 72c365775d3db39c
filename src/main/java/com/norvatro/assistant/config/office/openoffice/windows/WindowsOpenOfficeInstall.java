/*
 * Represents one detected OpenOffice install on Windows by pairing its location with a resource
 * resolver. All of its behaviour comes from AbstractOpenOfficeInstall.
 */
package com.norvatro.assistant.config.office.openoffice.windows;

import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeInstall;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;

import java.io.File;

import org.apache.log4j.Logger;

public class WindowsOpenOfficeInstall extends AbstractOpenOfficeInstall {
    
    private static Logger logger = Logger.getLogger(WindowsOpenOfficeInstall.class);

    public WindowsOpenOfficeInstall(File location, OpenOfficeResourceResolver resourceResolver) {
        super(location, resourceResolver);
    }
}
