/*
 * Provider that matches classic Office applications by type id and serves the plugin from the COM/
 * directory.
 */
package com.norvatro.assistant.mso;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.offices.api.OfficeType;

public class ClassicOfficeExtensionProvider extends AbstractMSOfficeExtensionProvider {

    public boolean supports(Application application) {
        return application.getTypeIdentifier() == OfficeType.MICROSOFT_OFFICE_CLASSIC.getId();
    }

    @Override
    protected String getExtensionDir() {
        return "COM/";
    }
}
