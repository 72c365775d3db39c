/*
 * Provider that matches Office 2007 applications by type id and serves the plugin from the 2007/
 * directory.
 */
package com.norvatro.assistant.mso;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.offices.api.OfficeType;

public class Office2007ExtensionProvider extends AbstractMSOfficeExtensionProvider {

    public boolean supports(Application application) {
        return application.getTypeIdentifier() == OfficeType.MICROSOFT_OFFICE_2007.getId();
    }

    @Override
    protected String getExtensionDir() {
        return "2007/";
    }
}
