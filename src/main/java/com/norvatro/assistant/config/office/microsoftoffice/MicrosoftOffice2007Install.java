/*
 * Office 2007 installation: it reports version REL_2007 and type MICROSOFT_OFFICE_2007, accepts
 * the plugin, and replaces the base list of candidate programs with one carrying the newer
 * extensions such as docx, xlsx and pptx.
 */
package com.norvatro.assistant.config.office.microsoftoffice;

import com.norvatro.assistant.offices.api.OfficeType;

import java.io.File;

public class MicrosoftOffice2007Install extends WindowsMicrosoftOfficeInstall {


    private static final MSOfficeApplicationInfo[] POSSIBLE_APPLICATIONS;

    static {
        // Order matters, because getApplicationInfo returns the first installed program that lists
        // an extension. Access and Publisher are marked false, so their writable files open
        // through the redirect URL rather than the local path.
        POSSIBLE_APPLICATIONS = new MSOfficeApplicationInfo[]{
                new MSOfficeApplicationInfoImpl("WINWORD.EXE", true, "doc", "docx", "docm", "dotx", "dotm"),
                new MSOfficeApplicationInfoImpl("EXCEL.EXE", true, "xls", "xlam", "xlsb", "xlsm", "xlsx", "xltm", "xltx"),
                new MSOfficeApplicationInfoImpl("POWERPNT.EXE", true, "ppt", "pptm", "potx", "potm", "ppam", "ppsm", "ppsx", "pptx", "sldx", "sldm", "thmx"),
                new MSOfficeApplicationInfoImpl("MSACCESS.EXE", false, "mdb"),
                new MSOfficeApplicationInfoImpl("MSPUB.EXE", false, "pub")

        };
    }

    public MicrosoftOffice2007Install(File location) {
        super(location, MicrosoftOfficeVersion.REL_2007);

    }

    @Override
    protected boolean supportsPlugin() {
        return true;
    }

    @Override
    public OfficeType getOfficeType() {
        return OfficeType.MICROSOFT_OFFICE_2007;
    }


    @Override
    protected MSOfficeApplicationInfo[] getPossibleApplicationInfos() {
        return POSSIBLE_APPLICATIONS;
    }

}
