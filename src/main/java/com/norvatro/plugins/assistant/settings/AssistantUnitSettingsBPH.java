/*
 * Resolves named bean properties of an AssistantUnitSettings object: each getter builds a
 * java.beans descriptor for the resource's runtime class once, caches it, and passes it with the
 * resource to the BeanPropertyHelper service.
 */
package com.norvatro.plugins.assistant.settings;

import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public final class AssistantUnitSettingsBPH {
    /**
     * Keys are the runtime class name plus a property suffix, so descriptors for different classes
     * or properties never share an entry.
     */
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.<String, PropertyDescriptor>createCache(
            "DomainHelperPropertyCache");

    public static IBeanProperty<Boolean> getUseSettingsFromParentProperty(AssistantUnitSettings resource) {
        // For a resource of class pkg.Impl the key is "pkg.Impl.useSettingsFromParent"; a null
        // resource fails here with NullPointerException.
        String cacheKey = resource.getClass().getName() + ".useSettingsFromParent"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                // java.beans takes isUseSettingsFromParent or getUseSettingsFromParent as the
                // reader and setUseSettingsFromParent as the writer, and throws
                // IntrospectionException if either is absent.
                p = new PropertyDescriptor("useSettingsFromParent", resource.getClass());
            } catch (IntrospectionException e) {
                // The failure is rethrown unchecked and nothing is stored, so every later call
                // retries introspection.
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        // The service is looked up on every call; only the descriptor is reused.
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Same steps as above for the showAssistantStatusIndicator flag, under its own key suffix.
     */
    public static IBeanProperty<Boolean> getShowAssistantStatusIndicatorProperty(AssistantUnitSettings resource) {
        String cacheKey = resource.getClass().getName() + ".showAssistantStatusIndicator"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("showAssistantStatusIndicator", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

}
