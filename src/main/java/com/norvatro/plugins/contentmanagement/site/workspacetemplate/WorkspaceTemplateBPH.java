package com.norvatro.plugins.contentmanagement.site.workspacetemplate;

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
import java.util.List;

/**
 * Static lookups that return an IBeanProperty bound to one WorkspaceTemplate instance. Besides the
 * names also handled by AbstractWorkspaceBPH, it covers shared, mountVisible, forumVisible,
 * memberTabVisible, shareDisablingAllowed, startSpace and workspaces.
 */
public final class WorkspaceTemplateBPH
{
    /**
     * Created under the same cache name that AbstractWorkspaceBPH uses. Whether the two classes
     * then share one store depends on CacheFactory. If they do, equal keys come from the same
     * runtime class and property name, so they hold equivalent descriptors.
     */
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");
    
    /**
	 * Retrieves the shared property in the domain object.
	 * 
	 * @param resource
	 * @return The shared property from the domain object.
	 */
    public static IBeanProperty<Boolean> getSharedProperty(WorkspaceTemplate resource)
    {
        // The key is the runtime class name, a dot, then the property name, for example
        // "com.x.Template.shared". Subclasses of WorkspaceTemplate get separate entries. A null
        // template throws NullPointerException here.
        String cacheKey = resource.getClass().getName() + ".shared";
        PropertyDescriptor p;
        // When retrieve returns null, the descriptor is not cached yet. Concurrent callers can
        // both miss and both store. The descriptors are interchangeable, so the last write does no
        // harm.
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // Requires a reader isShared or getShared and a writer setShared on the runtime
                // class. Without both, IntrospectionException is thrown and wrapped below.
                p = new PropertyDescriptor("shared", resource.getClass());
            }
            catch (IntrospectionException e)
            {
                // The exception leaves before the store, so no entry is written. Every later call
                // for the same class repeats the introspection and throws again.
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        // BeanPropertyHelper comes from ServiceLocator on each call rather than being held in a
        // field, so it must be registered before first use.
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }
    
    /**
	 * Retrieves the mountVisible property in the domain object.
	 * 
	 * @param resource
	 * @return The mountVisible property from the domain object.
	 */
    public static IBeanProperty<Boolean> getMountVisibleProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".mountVisible";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("mountVisible", resource.getClass());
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
    public static IBeanProperty<IParent> getIParentProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".IParent";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // Capitalising "IParent" leaves it unchanged, so the accessors must be named
                // getIParent and setIParent.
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
	 * Retrieves the forumVisible property in the domain object.
	 * 
	 * @param resource
	 * @return The forumVisible property from the domain object.
	 */
    public static IBeanProperty<Boolean> getForumVisibleProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".forumVisible";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("forumVisible", resource.getClass());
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
	 * Retrieves the memberTabVisible property in the domain object.
	 * 
	 * @param resource
	 * @return The memberTabVisible property from the domain object.
	 */
    public static IBeanProperty<Boolean> getMemberTabVisibleProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".memberTabVisible";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("memberTabVisible", resource.getClass());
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
	 * Retrieves the shareDisablingAllowed property in the domain object.
	 * 
	 * @param resource
	 * @return The shareDisablingAllowed property from the domain object.
	 */
    public static IBeanProperty<Boolean> getShareDisablingAllowedProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".shareDisablingAllowed";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // Accessor names are derived by upper-casing the first letter:
                // isShareDisablingAllowed or getShareDisablingAllowed, plus
                // setShareDisablingAllowed.
                p = new PropertyDescriptor("shareDisablingAllowed", resource.getClass());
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
	 * Retrieves the startSpace property in the domain object.
	 * 
	 * @param resource
	 * @return The startSpace property from the domain object.
	 */
    public static IBeanProperty<Boolean> getStartSpaceProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".startSpace";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                p = new PropertyDescriptor("startSpace", resource.getClass());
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
	 * Retrieves the id property in the domain object.
	 * 
	 * @param resource
	 * @return The id property from the domain object.
	 */
    public static IBeanProperty<Integer> getIdProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".id";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // A descriptor cached here for "id" is reused by every later call with an instance
                // of the same runtime class, whichever instance is passed.
                p = new PropertyDescriptor("id", resource.getClass());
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
	 * Retrieves the unit property in the domain object.
	 * 
	 * @param resource
	 * @return The unit property from the domain object.
	 */
    public static IBeanProperty<Unit> getUnitProperty(WorkspaceTemplate resource)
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
	 * Retrieves the IChildren property in the domain object.
	 * 
	 * @param resource
	 * @return The IChildren property from the domain object.
	 */
    public static IBeanProperty<IChild[]> getIChildrenProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".IChildren";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // Expects getIChildren and setIChildren, and the setter must take the same array
                // type the getter returns.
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
    public static IBeanProperty<Role[]> getDefaultRolesProperty(WorkspaceTemplate resource)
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
    public static IBeanProperty<String> getDescriptionProperty(WorkspaceTemplate resource)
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
	 * Retrieves the workspaces property in the domain object.
	 * 
	 * @param resource
	 * @return The workspaces property from the domain object.
	 */
    public static IBeanProperty<List> getWorkspacesProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".workspaces";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
                // The returned IBeanProperty uses the raw List type, so the element type of the
                // workspaces list is not expressed here.
                p = new PropertyDescriptor("workspaces", resource.getClass());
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
    public static IBeanProperty<Entity> getOwnerProperty(WorkspaceTemplate resource)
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
    public static IBeanProperty<Boolean> getActiveProperty(WorkspaceTemplate resource)
    {
        String cacheKey = resource.getClass().getName() + ".active";
        PropertyDescriptor p;
        if ((p = propertyCache.retrieve(cacheKey)) == null)
        {
            try
            {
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
    public static IBeanProperty<String> getDisplayNameProperty(WorkspaceTemplate resource)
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
    public static IBeanProperty<IPage> getTopPageProperty(WorkspaceTemplate resource)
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
