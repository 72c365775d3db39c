package com.norvatro.plugins.contentmanagement.site.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Static lookups that turn a property name into an IBeanProperty bound to one AbstractWorkspace
 * instance. Each method builds its descriptor once per runtime class and then reuses it.
 */
public final class AbstractWorkspaceBPH
{
    /**
     * Shared by every method in this class. Keys are the runtime class name, a dot, then the
     * property name, so a subclass gets its own descriptor instead of reusing its parent's.
     */
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");
    
    /**
	 * Retrieves the id property in the domain object.
	 * 
	 * @param resource
	 * @return The id property from the domain object.
	 */
    public static IBeanProperty<Integer> getIdProperty(AbstractWorkspace resource)
    {
        // Uses the runtime class rather than AbstractWorkspace, so accessors declared on the
        // concrete subclass are found. For a class com.x.Site the key is "com.x.Site.id". A null
        // resource throws NullPointerException here.
        String cacheKey = resource.getClass().getName() + ".id";
        PropertyDescriptor p;
        // A null from the cache counts as a miss. The check and the store are not one atomic step,
        // so two threads may each build a descriptor; both describe the same accessors, so
        // whichever is stored last is equivalent.
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // The class needs getId (or isId) and setId, and the setter must take the type the
                // getter returns; otherwise this throws IntrospectionException.
                p = new PropertyDescriptor("id", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                // Nothing has been stored yet, so a failed lookup is not remembered and is retried
                // on the next call.
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        // The helper service is looked up on every call, so it must be registered before any of
        // these methods run.
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the unit property in the domain object.
	 * 
	 * @param resource
	 * @return The unit property from the domain object.
	 */
    public static IBeanProperty<Unit> getUnitProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".unit";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("unit", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the IParent property in the domain object.
	 * 
	 * @param resource
	 * @return The IParent property from the domain object.
	 */
    public static IBeanProperty<IParent> getIParentProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".IParent";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // The first letter is already upper case, so the expected accessors are getIParent
                // and setIParent.
                p = new PropertyDescriptor("IParent", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the IChildren property in the domain object.
	 * 
	 * @param resource
	 * @return The IChildren property from the domain object.
	 */
    public static IBeanProperty<IChild[]> getIChildrenProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".IChildren";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("IChildren", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the defaultRoles property in the domain object.
	 * 
	 * @param resource
	 * @return The defaultRoles property from the domain object.
	 */
    public static IBeanProperty<Role[]> getDefaultRolesProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".defaultRoles";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("defaultRoles", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the description property in the domain object.
	 * 
	 * @param resource
	 * @return The description property from the domain object.
	 */
    public static IBeanProperty<String> getDescriptionProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".description";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("description", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the owner property in the domain object.
	 * 
	 * @param resource
	 * @return The owner property from the domain object.
	 */
    public static IBeanProperty<Entity> getOwnerProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".owner";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("owner", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the active property in the domain object.
	 * 
	 * @param resource
	 * @return The active property from the domain object.
	 */
    public static IBeanProperty<Boolean> getActiveProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".active";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // For a Boolean property the reader may be named isActive or getActive.
                p = new PropertyDescriptor("active", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the displayName property in the domain object.
	 * 
	 * @param resource
	 * @return The displayName property from the domain object.
	 */
    public static IBeanProperty<String> getDisplayNameProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".displayName";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("displayName", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the topPage property in the domain object.
	 * 
	 * @param resource
	 * @return The topPage property from the domain object.
	 */
    public static IBeanProperty<IPage> getTopPageProperty(AbstractWorkspace resource)
    {
        String cacheKey = resource.getClass().getName() + ".topPage";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("topPage", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
}
