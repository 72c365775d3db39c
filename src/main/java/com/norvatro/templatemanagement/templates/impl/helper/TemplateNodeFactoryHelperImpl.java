/*
 * Finds template node factories by type id by scanning the services of a ServiceTracker registered
 * under the name templateNodeFactory. The node-based lookup reads the nodeType key and delegates
 * to the type-based one.
 */
package com.norvatro.templatemanagement.templates.impl.helper;

import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;

import org.osgi.service.prefs.Preferences;
import org.osgi.util.tracker.ServiceTracker;

public class TemplateNodeFactoryHelperImpl implements TemplateNodeFactoryHelper {

    private static final Logger logger = Logger.getLogger(TemplateNodeFactoryHelperImpl.class);

    @SuppressWarnings("rawtypes")
    @Override
    public TemplateNodeFactory getTemplateNodeFactory(Preferences node) {
        String nodeType = node.get("nodeType", null);
        // A missing nodeType is only logged; null is then passed on, and the lookup below ends in
        // an exception.
        if (nodeType == null) {
            logger.warn("No nodeType found for node " + node.absolutePath());
        }
        return getTemplateNodeFactory(nodeType);
    }

    @SuppressWarnings("rawtypes")
	@Override
    public TemplateNodeFactory getTemplateNodeFactory(String type) {
        Object[] services = getTemplateNodeFactoriesTracker().getServices();
        // A null services array (no factories tracked) is treated as empty, so the lookup throws;
        // the first factory whose type id matches wins.
        for (Object service : services != null ? services : new Object[0]) {
        	TemplateNodeFactory factory = (TemplateNodeFactory) service;
            if (factory.getTypeId().equals(type)) {
                return factory;
            }
        }
        throw new IllegalArgumentException("The type '" + type + "' is an unknown template type.");
    }

    @Override
    public ServiceTracker getTemplateNodeFactoriesTracker() {
        return OsgiServiceLocator.getService(ServiceTracker.class, "templateNodeFactory");
    }

}
