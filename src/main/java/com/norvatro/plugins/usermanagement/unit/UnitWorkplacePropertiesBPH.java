/*
 * Builds IBeanProperty handles for four properties of a UnitWorkplaceProperties bean:
 * useParentSetting, senderEmailAddress, workplaceURL and invitationSentToNewUsers. Each accessor
 * forms a key from the bean's runtime class name and the property name. It looks up a cached
 * PropertyDescriptor, introspects the class and stores the result on a miss, then passes the
 * descriptor and bean to the BeanPropertyHelper service fetched from the ServiceLocator. The
 * static cache is the only shared state, and the accessors need no particular call order.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * BeanProperty helper class for UnitWorkplaceProperties.
 *
 * Resolves bean property handles for a given UnitWorkplaceProperties bean and property. The property
 * descriptors are cached per bean class and property name.
 */
public final class UnitWorkplacePropertiesBPH
{

    // Cache of property descriptors, keyed by bean class name and property name
    private static com.norvatro.services.cache.Cache<String, PropertyDescriptor> propertyCache = com.norvatro.services.cache.CacheFactory.createCache(
            "DomainHelperPropertyCache");


    public static IBeanProperty<Boolean> getUseParentSettingProperty(UnitWorkplaceProperties resource)
    {
        // The key uses the runtime class, so each subclass gets its own descriptor, e.g.
        // "com.norvatro.plugins.usermanagement.unit.UnitWorkplaceProperties.useParentSetting". A
        // null resource fails here with a NullPointerException.
        String cacheKey = resource.getClass().getName() + "." + "useParentSetting";
        // A miss comes back as null, as the check below relies on, and only then is the class
        // introspected; a hit skips reflection entirely.
        PropertyDescriptor propertyDescriptor = propertyCache.retrieve(cacheKey);
        if (null == propertyDescriptor)
        {
            try
            {
                // Introspection needs a reader (isUseParentSetting or getUseParentSetting) and a
                // setUseParentSetting writer on the runtime class; if either is absent,
                // IntrospectionException is thrown.
                propertyDescriptor = new PropertyDescriptor("useParentSetting",
                        resource.getClass());
            }
            catch(IntrospectionException ie)
            {
                // Rethrowing unchecked keeps the accessor free of a throws clause and keeps the
                // cause; nothing is cached on failure, so the next call introspects again.
                throw new RuntimeException("Property lookup failed", ie);
            }
            // Only successfully built descriptors are stored, so later calls for beans of the same
            // class reuse them.
            propertyCache.store(cacheKey, propertyDescriptor);
        }
        // The helper service is looked up on every call rather than held in a field, and the
        // returned handle binds this descriptor to this particular bean instance.
        return com.norvatro.services.ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(propertyDescriptor, resource);
    }


    /**
     * Same lookup-then-introspect pattern, keyed by "senderEmailAddress"; the descriptor needs
     * getSenderEmailAddress and setSenderEmailAddress methods.
     */
    public static IBeanProperty<String> getSenderEmailAddressProperty(UnitWorkplaceProperties resource)
    {
        String cacheKey = resource.getClass().getName() + "." + "senderEmailAddress";
        PropertyDescriptor propertyDescriptor = propertyCache.retrieve(cacheKey);
        if (null == propertyDescriptor)
        {
            try
            {
                propertyDescriptor = new PropertyDescriptor("senderEmailAddress",
                        resource.getClass());
            }
            catch(IntrospectionException ie)
            {
                throw new RuntimeException("Property lookup failed", ie);
            }
            propertyCache.store(cacheKey, propertyDescriptor);
        }
        return com.norvatro.services.ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(propertyDescriptor, resource);
    }


    /**
     * For a plain UnitWorkplaceProperties bean the key ends in
     * "UnitWorkplaceProperties.workplaceURL", and introspection looks for getWorkplaceURL and
     * setWorkplaceURL.
     */
    public static IBeanProperty<String> getWorkplaceURLProperty(UnitWorkplaceProperties resource)
    {
        String cacheKey = resource.getClass().getName() + "." + "workplaceURL";
        PropertyDescriptor propertyDescriptor = propertyCache.retrieve(cacheKey);
        if (null == propertyDescriptor)
        {
            try
            {
                propertyDescriptor = new PropertyDescriptor("workplaceURL",
                        resource.getClass());
            }
            catch(IntrospectionException ie)
            {
                throw new RuntimeException("Property lookup failed", ie);
            }
            propertyCache.store(cacheKey, propertyDescriptor);
        }
        return com.norvatro.services.ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(propertyDescriptor, resource);
    }


    /**
     * A boolean property like useParentSetting, so its reader may be isInvitationSentToNewUsers or
     * getInvitationSentToNewUsers; a null resource again fails while the key is built.
     */
    public static IBeanProperty<Boolean> getInvitationSentToNewUsersProperty(UnitWorkplaceProperties resource)
    {
        String cacheKey = resource.getClass().getName() + "." + "invitationSentToNewUsers";
        PropertyDescriptor propertyDescriptor = propertyCache.retrieve(cacheKey);
        if (null == propertyDescriptor)
        {
            try
            {
                propertyDescriptor = new PropertyDescriptor("invitationSentToNewUsers",
                        resource.getClass());
            }
            catch(IntrospectionException ie)
            {
                throw new RuntimeException("Property lookup failed", ie);
            }
            propertyCache.store(cacheKey, propertyDescriptor);
        }
        return com.norvatro.services.ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(propertyDescriptor, resource);
    }

}
