/*
 * Installation reported as type MICROSOFT_OFFICE_PRE_XP. Since supportsPlugin is false, every
 * writable file opens through the redirect URL, while read-only files still open by local path.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

import com.norvatro.assistant.offices.api.OfficeType;

import java.io.File;

public class MicrosoftOfficeUnsupportedInstall extends WindowsMicrosoftOfficeInstall {

    public MicrosoftOfficeUnsupportedInstall(File location, MicrosoftOfficeVersion version) {
        super(location, version);
    }

    @Override
    protected boolean supportsPlugin() {
        return false;
    }

    @Override
    public OfficeType getOfficeType() {
        return OfficeType.MICROSOFT_OFFICE_PRE_XP;
    }
}
