/*
 * Hands out typed IBeanProperty objects for the named bean properties of an IDirectory, with one
 * static method per property. Each method builds a key from the resource's runtime class name plus
 * the property name. It then looks up a java.beans PropertyDescriptor in one shared static cache,
 * and on a miss it introspects the class and stores the result. The descriptor and the resource
 * are passed to the BeanPropertyHelper service fetched from ServiceLocator, and its result is
 * returned. Introspection failures come out as unchecked RuntimeExceptions.
 */
package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Final class with static members only. The static propertyCache is shared by every method and
 * every call. Each key starts with the concrete class name, so two IDirectory implementations
 * never share a descriptor entry, even for the same property name.
 */
public final class IDirectoryBPH 
{
	
	// fast property lookup cache
	private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");	

    /**
     * Returns the "files" property typed as IFile[]. Every later method repeats this pattern and
     * differs only in property name and generic type. A null resource fails with
     * NullPointerException at getClass() before the cache is touched.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.filesystem.files.api.IFile[]> getFilesProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".files";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	// A null from retrieve is taken as a miss. The first call per concrete class pays for
    	// introspection, and later calls reuse the stored descriptor. For example, a class named
    	// a.DirImpl yields the key "a.DirImpl.files".
    	if(p == null)
    	{
    		// The two-argument PropertyDescriptor constructor expects a read-write property. For
    		// "files" it looks for getFiles (or isFiles for a boolean) and setFiles on the class,
    		// and throws IntrospectionException if either is absent.
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("files", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				// The checked exception is wrapped so callers need no throws clause. The store
				// below is skipped on this path, so a failed lookup is never cached and each later
				// call repeats the introspection and fails again.
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	// The helper service is looked up on every call rather than held in a field. Whichever
    	// BeanPropertyHelper ServiceLocator returns at that moment receives both the class-level
    	// descriptor and this particular resource instance.
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * Same lookup for "parents", returned as IDirectory[]. The cache key suffix and the descriptor
     * name must stay identical, or a descriptor for one property could be served under another
     * property's key.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.filesystem.directories.api.IDirectory[]> getParentsProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".parents";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("parents", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * The property name "IParent" keeps its leading capital, so introspection looks for getIParent
     * and setIParent. The key suffix ".IParent" is case-sensitive and distinct from ".parent",
     * which getParentProperty uses.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.domain.IParent> getIParentProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".IParent";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("IParent", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * absolutePathComponents is typed with the raw java.util.List, so the compiler does not check
     * element types for callers of this property.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.util.List> getAbsolutePathComponentsProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".absolutePathComponents";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("absolutePathComponents", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * Returns "parent" as a single IDirectory, unlike getParentsProperty, which returns an array
     * and uses its own cache entry under ".parents".
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.filesystem.directories.api.IDirectory> getParentProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".parent";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("parent", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * absolutePath is exposed as a String, and its descriptor needs getAbsolutePath and
     * setAbsolutePath on the runtime class.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.lang.String> getAbsolutePathProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".absolutePath";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("absolutePath", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * rootMount is typed as IRootMount. The descriptor's property type comes from the class's read
     * method, while this generic parameter is fixed here at compile time.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.filesystem.mounts.api.IRootMount> getRootMountProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".rootMount";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("rootMount", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * creator, like lastModifier and owner below, is typed as the user-management Entity. Each of
     * the three keeps its own cache key.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity> getCreatorProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".creator";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("creator", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * id is typed as Integer. If the class's getter returns a primitive int, the descriptor
     * reports int.class while the generic here stays Integer.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.lang.Integer> getIdProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".id";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("id", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * creationDate uses java.util.Date, cached under the key "<class name>.creationDate".
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.util.Date> getCreationDateProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".creationDate";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("creationDate", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * mounts returns IMount[] and is cached separately from the single rootMount property above.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.filesystem.mounts.api.IMount[]> getMountsProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".mounts";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("mounts", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * "IChildren", like "IParent", keeps its capital I, so the accessors sought are getIChildren
     * and setIChildren. The value is typed as IChild[].
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.domain.IChild[]> getIChildrenProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".IChildren";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("IChildren", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * description is a String property, looked up with the same miss-then-store sequence as the
     * others.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.lang.String> getDescriptionProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".description";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("description", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * subDirectories is typed IDirectory[], the same element type as parents, but it has its own
     * key ".subDirectories".
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.filesystem.directories.api.IDirectory[]> getSubDirectoriesProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".subDirectories";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("subDirectories", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * name is a String and is distinct from displayName, which has its own descriptor and key.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.lang.String> getNameProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".name";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("name", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * lastModifier shares the Entity type with creator and owner.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity> getLastModifierProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".lastModifier";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("lastModifier", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * A miss for owner does not fill the entries for creator or lastModifier, because each key is
     * stored on its own.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity> getOwnerProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".owner";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("owner", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * lastModifiedDate is a Date like creationDate, and the two are cached independently.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.util.Date> getLastModifiedDateProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".lastModifiedDate";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("lastModifiedDate", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

    /**
     * displayName is the last String property. Like every method here, it throws a
     * RuntimeException wrapping IntrospectionException when the runtime class lacks a
     * getDisplayName/setDisplayName pair.
     */
    @SuppressWarnings("unchecked")
	public static IBeanProperty<java.lang.String> getDisplayNameProperty(final com.norvatro.plugins.filesystem.directories.api.IDirectory resource)
    {
		// determine cache key
		String cacheKey = resource.getClass().getName()+".displayName";
	
		// perform type lookup
    	PropertyDescriptor p = propertyCache.retrieve(cacheKey);
    	if(p == null)
    	{
    		try
			{
    			// get descriptor
				p = new PropertyDescriptor("displayName", resource.getClass());
			}
			catch (IntrospectionException e)
			{
				throw new RuntimeException("Property lookup failed", e);
			}
			
			// populate cache (not thread-safe [possibly]) 
			propertyCache.store(cacheKey, p);
    	}
    	return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

}
