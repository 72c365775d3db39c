/*
 * Hands out bean-property wrappers for single named properties of a Role. Each getter follows the
 * same path: it builds a key from the runtime class name and the property name, looks up a cached
 * JavaBeans descriptor, and on a miss introspects the class and stores the result. It then asks
 * the BeanPropertyHelper service from the ServiceLocator to bind that descriptor to the given
 * instance. Introspection failures surface as unchecked RuntimeExceptions.
 */
package com.norvatro.security.roles;

import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.List;

public final class RoleBPH {

	/**
	 * Shared by all getters and keyed per concrete class, so a subclass of Role gets its own
	 * descriptors rather than reusing the parent's.
	 */
	private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

	/**
	 * A null resource fails with a NullPointerException at getClass before the cache is touched.
	 */
	public static IBeanProperty<Boolean> getSharedProperty(Role resource) {
		// For a role of class com.example.MyRole the key is "com.example.MyRole.shared".
		String cacheKey = resource.getClass().getName() + ".shared";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		// On a miss the descriptor is built once and stored, so later calls for the same class and
		// property skip reflection.
		if (p == null) {
			try {
				// This constructor needs both a read accessor (isShared or getShared) and a
				// setShared method on the class, and throws IntrospectionException if either is
				// missing.
				p = new PropertyDescriptor("shared", resource.getClass());
			} catch (IntrospectionException e) {
				// Wrapping keeps the public signature free of the checked exception while keeping
				// the cause.
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		// The cached descriptor describes only the class, so a fresh helper call is needed on
		// every invocation to tie it to this particular instance.
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * Same lookup as above with key suffix ".id", expecting getId and setId.
	 */
	public static IBeanProperty<Integer> getIdProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".id";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("id", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * Key suffix ".unit", expecting a getUnit and setUnit pair.
	 */
	public static IBeanProperty<Unit> getUnitProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".unit";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("unit", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * Key suffix ".description"; the String type is asserted only by the generic signature.
	 */
	public static IBeanProperty<String> getDescriptionProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".description";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("description", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * The raw List type means element types are not checked at compile time.
	 */
	public static IBeanProperty<List> getUsingUnitsProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".usingUnits";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("usingUnits", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * Key suffix ".name", expecting getName and setName.
	 */
	public static IBeanProperty<String> getNameProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".name";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("name", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * Key suffix ".entries"; like usingUnits it is exposed as a raw List.
	 */
	public static IBeanProperty<List> getEntriesProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".entries";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("entries", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * Key suffix ".displayName"; a setter must exist too, or the constructor below throws.
	 */
	public static IBeanProperty<String> getDisplayNameProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".displayName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("displayName", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

	/**
	 * Key suffix ".shareDisablingAllowed", resolved the same way as the shared flag.
	 */
	public static IBeanProperty<Boolean> getShareDisablingAllowedProperty(Role resource) {
		String cacheKey = resource.getClass().getName() + ".shareDisablingAllowed";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("shareDisablingAllowed", resource.getClass());
			} catch (IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
	}

}
