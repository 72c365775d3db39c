/*
 * Builds IBeanProperty wrappers for named bean properties of an Entity, with one static method per
 * property. Each method forms a cache key from the runtime class name plus the property name. On a
 * hit it reuses the cached java.beans.PropertyDescriptor; otherwise it introspects the class and
 * stores the new descriptor. The descriptor and the entity then go to the BeanPropertyHelper
 * service from ServiceLocator, which builds the returned wrapper. The methods differ only in
 * property name and declared value type.
 */
package com.norvatro.plugins.usermanagement.entity.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Helper class for Entity.  This is essentially a factory that returns the
 * IBeanProperty desired.
 */
public final class EntityBPH {
    /**
     * Static cache from "runtimeClassName.propertyName" keys to descriptors, created when the
     * class loads and read by every getter here. Because the key carries the runtime class name,
     * instances of different classes never pick up each other's descriptor for the same property
     * name.
     */
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

	/**
	 * Returns the wrapper for the id property. A null o throws NullPointerException at getClass
	 * before the cache is touched. For an instance whose runtime class is named a.B, the key is
	 * "a.B.id".
	 */
	public static IBeanProperty<Integer> getIdProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".id";
	    // The assignment sits inside the test: on a hit, descriptor keeps the cached value and
	    // introspection is skipped, and only a null result leads to building one.
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        // The two-argument PropertyDescriptor constructor expects both getId and setId on
		        // the runtime class and throws IntrospectionException if either is missing.
		        descriptor = new PropertyDescriptor( "id", o.getClass() );
		    } catch (IntrospectionException e) {
		        // The checked exception is rethrown unchecked with the original as cause. Nothing
		        // is cached on failure, so each later call introspects and fails again.
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        // The descriptor is stored only after a successful lookup, so the next call for this
	        // class and property is a cache hit.
	        propertyCache.store( pd_name, descriptor );
	    }
	    // The helper service is fetched on every call rather than kept in a field, so each call
	    // uses what ServiceLocator returns at that moment.
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Same cache-then-introspect sequence for unit, keyed as "<runtime class name>.unit".
	 */
	public static IBeanProperty<Unit> getUnitProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".unit";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "unit", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	public static IBeanProperty<IChild[]> getIChildrenProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".IChildren";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        // Accessor names come from upper-casing the first character, which is already
		        // upper case here, so the class must offer getIChildren and setIChildren.
		        descriptor = new PropertyDescriptor( "IChildren", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	public static IBeanProperty<String> getDescriptionProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".description";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "description", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Same sequence for memberships, whose value is typed as a Group array.
	 */
	public static IBeanProperty<Group[]> getMembershipsProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".memberships";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "memberships", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	public static IBeanProperty<Boolean> getActiveProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".active";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        // For active, the descriptor tries isActive and then getActive as the read method,
		        // and setActive as the write method.
		        descriptor = new PropertyDescriptor( "active", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Same sequence for implicitMemberships, whose value is declared as an Entity array.
	 */
	public static IBeanProperty<Entity[]> getImplicitMembershipsProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".implicitMemberships";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "implicitMemberships", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	public static IBeanProperty<String> getDisplayNameProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".displayName";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "displayName", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Like every property here, membershipsCount needs a setter as well as a getter, so a
	 * read-only count would fail introspection.
	 */
	public static IBeanProperty<Integer> getMembershipsCountProperty(Entity o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".membershipsCount";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "membershipsCount", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

}
