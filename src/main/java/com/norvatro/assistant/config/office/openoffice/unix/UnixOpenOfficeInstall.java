/*
 * Unix install type that adds nothing beyond passing its location and resource resolver to the
 * superclass.
 */
package com.norvatro.assistant.config.office.openoffice.unix;

import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeInstall;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeResourceResolver;

import java.io.File;

import org.apache.log4j.Logger;

public class UnixOpenOfficeInstall extends AbstractOpenOfficeInstall {

    private static Logger logger = Logger.getLogger(UnixOpenOfficeInstall.class);

    public UnixOpenOfficeInstall(File location, OpenOfficeResourceResolver resourceResolver) {
        super(location, resourceResolver);
    }

}
