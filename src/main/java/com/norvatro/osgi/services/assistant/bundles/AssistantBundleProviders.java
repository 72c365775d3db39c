/*
 * Collects the SOAP service names of the assistant bundle providers currently held by a
 * ServiceTracker.
 */
package com.norvatro.osgi.services.assistant.bundles;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class AssistantBundleProviders {


    private final ServiceTracker providerTracker;

    public AssistantBundleProviders(ServiceTracker providerTracker) {
        this.providerTracker = providerTracker;
    }

    public String [] getAssistantBundleProviders(){
        ServiceReference[] references = providerTracker.getServiceReferences();
        List <String>providers = new ArrayList<String>();
        // the tracker returns null when no services are tracked
        if(references == null){
            return new String[0];
        }

        for(ServiceReference ref:references){
            Object assistantBundleProvider = providerTracker.getService(ref);
            // References whose service the tracker no longer returns are skipped.
            if(assistantBundleProvider != null){
                Object soapServiceObject = ref.getProperty("SOAP.service.name");
                // A missing or non-String property is skipped, so the result can be shorter than
                // the number of references.
                if(soapServiceObject != null && soapServiceObject instanceof String){
                    providers.add((String) soapServiceObject);
                }
            }
        }
        return providers.toArray(new String [providers.size()]);
    }
}
