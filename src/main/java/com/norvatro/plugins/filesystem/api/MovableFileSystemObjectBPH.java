/*
 * Gives out property accessors for a MovableFileSystemObject through static methods that each
 * cache a java.beans PropertyDescriptor per concrete class and property name. On each call the
 * object's runtime class name, joined to the property name, is looked up in the static cache. On a
 * miss the class is introspected and the descriptor is stored before use. The descriptor and the
 * object then go to the BeanPropertyHelper service got from ServiceLocator, which yields the
 * returned IBeanProperty. The static cache is the only state, shared by all methods, and no call
 * order is required.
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
 * Helper class to assist in accessing bean properties belonging to {@link MovableFileSystemObject}.
 */
public final class MovableFileSystemObjectBPH {
	/**
	 * This is a static field separate from the one in FileSystemObjectBPH, though both pass the
	 * same name to CacheFactory. Because keys contain only the class name and property, an object
	 * reached through either helper produces identical key strings.
	 */
	private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

	/**
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getId()
	 */
	public static IBeanProperty<Integer> getIdProperty(MovableFileSystemObject resource) {
		// An object of runtime class a.b.MovableFile yields "a.b.MovableFile.id". Keying by the
		// concrete class keeps subclasses with different accessors from sharing one descriptor.
		String cacheKey = resource.getClass().getName() + ".id";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		// Only a null result triggers introspection, so an entry, once stored, is reused for as
		// long as the cache keeps it.
		if (p == null) {
			try {
				// The class needs both a reader (getId or isId) and setId for "id", otherwise
				// IntrospectionException is thrown.
				p = new PropertyDescriptor("id", resource.getClass());
			} 
			catch (IntrospectionException e) {
				// The failure is wrapped as a RuntimeException that keeps the cause. Because the
				// store below is skipped, a failing property is introspected again on every call.
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		// The service lookup happens on each call, and whatever BeanPropertyHelper returns for
		// this descriptor and object is passed straight back.
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getCreationDate()
	 */
	public static IBeanProperty<java.util.Date> getCreationDateProperty(MovableFileSystemObject resource) {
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
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getAbsolutePathComponents()
	 */
	@SuppressWarnings("rawtypes")
	public static IBeanProperty<java.util.List> getAbsolutePathComponentsProperty(MovableFileSystemObject resource) {
		// The raw List return type is the reason for the rawtypes suppression. An example key is
		// "a.b.MovableFile.absolutePathComponents".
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
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getName()
	 */
	public static IBeanProperty<String> getNameProperty(MovableFileSystemObject resource) {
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
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getLastModifier()
	 */
	public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity> getLastModifierProperty(MovableFileSystemObject resource) {
		// The accessor is typed to the user-management Entity, but the cache key, introspection
		// and service hand-off are unchanged.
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
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getLastModifiedDate()
	 */
	public static IBeanProperty<Date> getLastModifiedDateProperty(MovableFileSystemObject resource) {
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
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getAbsolutePath()
	 */
	public static IBeanProperty<String> getAbsolutePathProperty(MovableFileSystemObject resource) {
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
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getDisplayName()
	 */
	public static IBeanProperty<String> getDisplayNameProperty(MovableFileSystemObject resource) {
		// The key suffix ".displayName" must match the name given to the PropertyDescriptor below,
		// since a later cache hit is trusted without checking which property it describes.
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
	 *  @see com.norvatro.plugins.filesystem.api.MovableFileSystemObject#getCreator()
	 */
	public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity> getCreatorProperty(MovableFileSystemObject resource) {
		String cacheKey = resource.getClass().getName() + ".creator";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("creator", resource.getClass());
			} 
			catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			// As in every method here, only a descriptor built without error reaches the cache.
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

}
