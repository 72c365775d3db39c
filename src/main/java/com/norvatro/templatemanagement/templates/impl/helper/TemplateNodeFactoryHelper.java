/*
 * Resolves the TemplateNodeFactory responsible for a preferences node, either from the node's
 * stored nodeType or from a type id given directly, and exposes the service tracker the factories
 * are found through.
 */
package com.norvatro.templatemanagement.templates.impl.helper;

import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;

import org.osgi.service.prefs.Preferences;
import org.osgi.util.tracker.ServiceTracker;

public interface TemplateNodeFactoryHelper {

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public TemplateNodeFactory<InternalTemplateContainer> getTemplateNodeFactory(Preferences node);

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public TemplateNodeFactory<InternalTemplateContainer> getTemplateNodeFactory(String type);

    public ServiceTracker getTemplateNodeFactoriesTracker();
}
