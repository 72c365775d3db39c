/*
 * Installation of an Office release whose version is passed in. It accepts the plugin and keeps
 * the base class's program list, which knows only xls, doc, ppt, mdb and pub.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

import com.norvatro.assistant.offices.api.OfficeType;

import java.io.File;

public class MicrosoftOfficeClassicInstall extends WindowsMicrosoftOfficeInstall {

    public MicrosoftOfficeClassicInstall(File location, MicrosoftOfficeVersion version) {
        super(location, version);
    }

    @Override
    protected boolean supportsPlugin() {
        return true;
    }

    @Override
    public OfficeType getOfficeType() {
        return OfficeType.MICROSOFT_OFFICE_CLASSIC;
    }
}
