/*
 * Hands out property accessors for a FileSystemObject, with one static method per bean property
 * and every method following the same steps. Each method builds a cache key from the object's
 * runtime class name and the property name. On a hit it reuses the stored java.beans
 * PropertyDescriptor; on a miss it introspects the class and stores the new descriptor. The
 * descriptor and the object then go to the BeanPropertyHelper service located through
 * ServiceLocator, and that service's IBeanProperty is returned. The static cache is the only
 * state, shared by all methods and callers, and the methods can be called in any order.
 */
package com.norvatro.plugins.filesystem.api;

import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Date;

/**
 * Helper class to assist in accessing bean properties belonging to {@link FileSystemObject}.
 */
public final class FileSystemObjectBPH {
	/**
	 * Created once when the class initialises. Entries are keyed by runtime class name plus
	 * property name, so descriptors for different subclasses never overwrite each other.
	 */
	private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getId()
	 */
	public static IBeanProperty<Integer> getIdProperty(FileSystemObject resource) {
		// The runtime class is used rather than FileSystemObject, so a resource of class
		// a.b.Folder gives the key "a.b.Folder.id" and a descriptor that reflects that subclass's
		// own accessors. A null resource fails here with a NullPointerException.
		String cacheKey = resource.getClass().getName() + ".id";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		// A null result means a miss. Two callers that miss at the same moment each build a
		// descriptor, and the later store replaces the earlier one.
		if (p == null) {
			try {
				// This PropertyDescriptor constructor expects a reader (getId or isId) and a setId
				// writer on the class, and throws IntrospectionException if either is absent.
				p = new PropertyDescriptor("id", resource.getClass());
			} 
			catch (IntrospectionException e) {
				// The checked failure is rethrown unchecked with its cause, so callers need no
				// throws clause. Nothing is cached for the key, so the next call retries the
				// introspection.
				throw new RuntimeException("Property lookup failed", e);
			}
			// The descriptor is stored only after a successful lookup, so later calls for the same
			// class skip introspection entirely.
			propertyCache.store(cacheKey, p);
		}
		// The service is looked up on every call rather than held in a field. The generic type in
		// the signature is not compared here with the descriptor's property type.
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getCreationDate()
	 */
	public static IBeanProperty<java.util.Date> getCreationDateProperty(FileSystemObject resource) {
		String cacheKey = resource.getClass().getName() + ".creationDate";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("creationDate", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getAbsolutePathComponents()
	 */
	@SuppressWarnings("rawtypes")
	public static IBeanProperty<java.util.List> getAbsolutePathComponentsProperty(FileSystemObject resource) {
		// The key scheme is unchanged, for example "a.b.Folder.absolutePathComponents". The raw
		// List in the return type is why rawtypes warnings are suppressed.
		String cacheKey = resource.getClass().getName() + ".absolutePathComponents";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("absolutePathComponents", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getName()
	 */
	public static IBeanProperty<String> getNameProperty(FileSystemObject resource) {
		String cacheKey = resource.getClass().getName() + ".name";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("name", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getLastModifier()
	 */
	public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity> getLastModifierProperty(FileSystemObject resource) {
		// Returns an accessor typed to the user-management Entity, but the cache and lookup steps
		// are identical to the other methods.
		String cacheKey = resource.getClass().getName() + ".lastModifier";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("lastModifier", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getLastModifiedDate()
	 */
	public static IBeanProperty<Date> getLastModifiedDateProperty(FileSystemObject resource) {
		String cacheKey = resource.getClass().getName() + ".lastModifiedDate";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("lastModifiedDate", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getAbsolutePath()
	 */
	public static IBeanProperty<String> getAbsolutePathProperty(FileSystemObject resource) {
		String cacheKey = resource.getClass().getName() + ".absolutePath";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("absolutePath", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getDisplayName()
	 */
	public static IBeanProperty<String> getDisplayNameProperty(FileSystemObject resource) {
		String cacheKey = resource.getClass().getName() + ".displayName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("displayName", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.FileSystemObject#getCreator()
	 */
	public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity> getCreatorProperty(FileSystemObject resource) {
		// The suffix of the key and the name given to the PropertyDescriptor must stay the same
		// string. Otherwise a later hit would return a descriptor for a different property.
		String cacheKey = resource.getClass().getName() + ".creator";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("creator", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

}
