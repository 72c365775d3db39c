/*
 * Resolves the showAssistantStatusIndicator bean property of an AssistantUserSettings object,
 * caching the java.beans descriptor per runtime class and handing it to the BeanPropertyHelper
 * service.
 */
package com.norvatro.plugins.assistant.settings;

import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public final class AssistantUserSettingsBPH {
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.<String, PropertyDescriptor>createCache(
            "DomainHelperPropertyCache");

    /**
     * The key is the runtime class name plus ".showAssistantStatusIndicator"; on a miss the
     * descriptor is built and stored, and on failure nothing is cached.
     */
    public static IBeanProperty<Boolean> getShowAssistantStatusIndicatorProperty(AssistantUserSettings resource) {
        String cacheKey = resource.getClass().getName() + ".showAssistantStatusIndicator"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                // Requires isShowAssistantStatusIndicator or getShowAssistantStatusIndicator plus
                // setShowAssistantStatusIndicator on the runtime class.
                p = new PropertyDescriptor("showAssistantStatusIndicator", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

}
