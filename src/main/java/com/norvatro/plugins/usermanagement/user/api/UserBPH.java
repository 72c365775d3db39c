/*
 * Gives callers IBeanProperty wrappers for the properties of a User, one static method per
 * property, each built from a JavaBeans PropertyDescriptor. Every method follows the same path. It
 * forms a key from the runtime class name of the passed User and the property name, and looks that
 * key up in one static cache that all methods share. On a miss it introspects the class and stores
 * the new descriptor. It then fetches the BeanPropertyHelper service and has it bind the
 * descriptor to the given instance. The methods can be called in any order, because the descriptor
 * cache is the only state they share.
 */
package com.norvatro.plugins.usermanagement.user.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Locale;

/**
 * Holds only static members. The methods differ only in the property name they pass to the cache
 * key and descriptor, and in the type argument they hand to the helper.
 */
public final class UserBPH {

	/**
	 * Shared by every method and keyed by "<runtime class name>.<property>". A descriptor built
	 * once for a User class is reused by later calls for that class and property, while a
	 * different implementation class gets its own entries. Nothing in this class removes entries,
	 * so how long they stay depends on the cache itself.
	 */
	private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory
			.createCache("DomainHelperPropertyCache");

	public static IBeanProperty<String> getMiddleNameProperty(
			final User resource) {
		// The key uses the runtime class, not User. For an instance of com.example.UserImpl the
		// key is "com.example.UserImpl.middleName". A null resource fails here with a
		// NullPointerException before the cache is touched.
		final String cacheKey = resource.getClass().getName() + ".middleName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		// A null result counts as a miss, and the descriptor is then built and stored. The
		// introspection cost is paid once per class and property for as long as the entry stays
		// cached.
		if (p == null) {
			try {
				// The two-argument PropertyDescriptor constructor needs both a read method
				// (getMiddleName or isMiddleName) and a write method setMiddleName on the class.
				// If either is missing, it raises IntrospectionException.
				p = new PropertyDescriptor("middleName", resource.getClass());
			} catch (final IntrospectionException e) {
				// The checked exception is rethrown unchecked and nothing is stored. A class
				// without the accessors therefore fails again on every call, because the failure
				// is never cached.
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		// The helper is looked up from ServiceLocator on each call rather than kept in a field, so
		// this class holds no reference to it between calls.
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		// The explicit type argument only fixes the compile-time type of the result. Nothing here
		// compares it with p.getPropertyType(), so the accessor's real type has to match it.
		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getZipProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".zip";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("zip", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getLastNameProperty(
			final User resource) {
		final String cacheKey = resource.getClass().getName() + ".lastName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("lastName", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getPhoneProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".phone";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("phone", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getFaxProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".fax";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("fax", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<Locale> getLocaleProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".locale";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("locale", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		// The only method here that binds with Locale as the type argument; the descriptor steps
		// before it are unchanged.
		return bph.<Locale> getBeanProperty(p, resource);
	}

	public static IBeanProperty<Entity[]> getImplicitMembershipsProperty(
			final User resource) {
		// The key is split across two lines but concatenates to the same
		// "<class>.implicitMemberships" form as the others. The key suffix and the descriptor name
		// must stay identical, or a descriptor cached for one property could be returned for
		// another.
		final String cacheKey = resource.getClass().getName()
				+ ".implicitMemberships";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("implicitMemberships",
						resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		// The property is array-typed, so the accessors must take and return Entity[]. This is a
		// plain PropertyDescriptor, not an indexed one, so it binds the whole array at once.
		return bph.<Entity[]> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getPasswordProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".password";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("password", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getCityProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".city";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("city", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getCountryProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".country";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("country", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<Integer> getIdProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".id";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("id", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		// Integer is the boxed type. A type argument cannot be the primitive int even if the
		// accessor returns int.
		return bph.<Integer> getBeanProperty(p, resource);
	}

	public static IBeanProperty<Unit> getUnitProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".unit";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("unit", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<Unit> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getTitleProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".title";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("title", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<IChild[]> getIChildrenProperty(
			final User resource) {
		final String cacheKey = resource.getClass().getName() + ".IChildren";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				// The name starts with two capitals. PropertyDescriptor capitalizes only the first
				// character, so it looks for getIChildren or isIChildren and for setIChildren, and
				// the key suffix ".IChildren" keeps the same capitalization.
				p = new PropertyDescriptor("IChildren", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<IChild[]> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getAddressProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".address";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("address", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getEmailProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".email";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("email", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getDescriptionProperty(
			final User resource) {
		final String cacheKey = resource.getClass().getName() + ".description";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("description", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<Group[]> getMembershipsProperty(
			final User resource) {
		final String cacheKey = resource.getClass().getName() + ".memberships";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("memberships", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<Group[]> getBeanProperty(p, resource);
	}

	public static IBeanProperty<Boolean> getActiveProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".active";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				// For this Boolean property the read method may be named isActive or getActive.
				// Boolean, the wrapper type, is what the helper is asked to expose.
				p = new PropertyDescriptor("active", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<Boolean> getBeanProperty(p, resource);
	}

	/**
	 * The descriptor is built from accessors alone, so a derived value like this one works as long
	 * as getFullName and setFullName exist; no backing field is needed.
	 */
	public static IBeanProperty<String> getFullNameProperty(final User resource) {
		final String cacheKey = resource.getClass().getName() + ".fullName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("fullName", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getFirstNameProperty(
			final User resource) {
		final String cacheKey = resource.getClass().getName() + ".firstName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("firstName", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<String> getDisplayNameProperty(
			final User resource) {
		final String cacheKey = resource.getClass().getName() + ".displayName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("displayName", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}

	public static IBeanProperty<Integer> getMembershipsCountProperty(
			final User resource) {
		// The suffix ".membershipsCount" differs from ".memberships", so this property and the
		// memberships property never share a cache entry despite the common prefix.
		final String cacheKey = resource.getClass().getName()
				+ ".membershipsCount";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("membershipsCount",
						resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<Integer> getBeanProperty(p, resource);
	}

	/**
	 * Uses the same cache-then-bind steps as every method above. A new property needs this shape
	 * with a key suffix that equals the descriptor name.
	 */
	public static IBeanProperty<String> getLoginNameProperty(
			final User resource) {
		final String cacheKey = resource.getClass().getName() + ".loginName";
		PropertyDescriptor p = propertyCache.retrieve(cacheKey);
		if (p == null) {
			try {
				p = new PropertyDescriptor("loginName", resource.getClass());
			} catch (final IntrospectionException e) {
				throw new RuntimeException("Property lookup failed", e);
			}
			propertyCache.store(cacheKey, p);
		}
		final BeanPropertyHelper bph = ServiceLocator
				.getService(BeanPropertyHelper.class);

		return bph.<String> getBeanProperty(p, resource);
	}
}
