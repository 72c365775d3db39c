/*
 * Builds the title from the WorkplaceServer's install name found in ServiceLocator, e.g. install
 * name "Sales" gives "Sales Workplace Assistant".
 */
package com.norvatro.assistant.app;

import com.norvatro.assistant.api.AssistantInformation;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.services.ServiceLocator;

public class AssistantInformationImpl implements AssistantInformation {

    public String getApplicationTitle() {
        String installName = ServiceLocator.getService(WorkplaceServer.class).getInstallName();
        return installName + " Workplace Assistant";
    }

}
