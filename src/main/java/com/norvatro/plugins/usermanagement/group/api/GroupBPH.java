/*
 * Builds IBeanProperty wrappers for named bean properties of a Group, with one static method per
 * property. Each method looks up a java.beans.PropertyDescriptor in a static cache under
 * "runtimeClassName.propertyName". On a miss it introspects the runtime class and stores the
 * result. It then hands the descriptor and the group to the BeanPropertyHelper service from
 * ServiceLocator, which builds the wrapper returned. Both this helper and the entity helper create
 * their cache under the same name. Their keys still differ by class name, so a Group and an Entity
 * asking for the same property name use separate entries.
 */
package com.norvatro.plugins.usermanagement.group.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.List;

/**
 * Helper class for Group.  This is essentially a factory that returns the
 * IBeanProperty desired.
 */
public final class GroupBPH {
    /**
     * Static cache filled lazily by the getters below and never cleared here. One entry exists per
     * runtime class and property pair: for a class named a.B, the id and name lookups occupy
     * "a.B.id" and "a.B.name".
     */
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

	/**
	 * Returns the wrapper for minimumShareMode. A null o throws NullPointerException at getClass.
	 * Every method in this class follows the same steps, so a change to the caching or error
	 * handling has to be repeated in each.
	 */
	public static IBeanProperty<Integer> getMinimumShareModeProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".minimumShareMode";
	    // The cached value is assigned and tested in one expression: a hit skips introspection
	    // entirely, and only a null result builds a new descriptor.
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        // The two-argument constructor needs getMinimumShareMode and setMinimumShareMode
		        // on the runtime class, and throws IntrospectionException if either is absent.
		        descriptor = new PropertyDescriptor( "minimumShareMode", o.getClass() );
		    } catch (IntrospectionException e) {
		        // The checked exception is wrapped so the method needs no throws clause. Since
		        // storing happens only on success, a failing property fails again on every call.
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        // After this store, later calls for the same runtime class and property take the cache
	        // path.
	        propertyCache.store( pd_name, descriptor );
	    }
	    // The service is looked up per call rather than held in a field.
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * The value is declared as a raw List, so the compiler checks nothing about the element type
	 * of allEntityContainers.
	 */
	public static IBeanProperty<List> getAllEntityContainersProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".allEntityContainers";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "allEntityContainers", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * The key suffix ".implicitMemberships" matches the one used by the entity helper, but the
	 * group's class name in front keeps the two entries apart.
	 */
	public static IBeanProperty<Entity[]> getImplicitMembershipsProperty(Group o) {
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

	/**
	 * Keys use the full property name, so "a.B.shareMode" and "a.B.minimumShareMode" are separate
	 * entries even though one name ends with the other.
	 */
	public static IBeanProperty<Integer> getShareModeProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".shareMode";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "shareMode", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Same sequence for entities, also declared as a raw List.
	 */
	public static IBeanProperty<List> getEntitiesProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".entities";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "entities", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * entityCount is wrapped as an Integer property. As with every descriptor here, it needs a
	 * setEntityCount method as well as the getter.
	 */
	public static IBeanProperty<Integer> getEntityCountProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".entityCount";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "entityCount", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Same sequence for memberCount, keyed as "<runtime class name>.memberCount".
	 */
	public static IBeanProperty<Integer> getMemberCountProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".memberCount";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "memberCount", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * The descriptor for id resolves getId and setId on the group's runtime class.
	 */
	public static IBeanProperty<Integer> getIdProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".id";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "id", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Same sequence for unit, typed as a Unit.
	 */
	public static IBeanProperty<Unit> getUnitProperty(Group o) {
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

	/**
	 * Same sequence for allUsers, declared as a raw List.
	 */
	public static IBeanProperty<List> getAllUsersProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".allUsers";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "allUsers", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	public static IBeanProperty<IChild[]> getIChildrenProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".IChildren";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        // Upper-casing the first character leaves "IChildren" unchanged, so the class must
		        // declare getIChildren and setIChildren.
		        descriptor = new PropertyDescriptor( "IChildren", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	public static IBeanProperty<String> getDescriptionProperty(Group o) {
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
	 * Same sequence for name; for a class named a.B the key is "a.B.name".
	 */
	public static IBeanProperty<String> getNameProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".name";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "name", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	/**
	 * Same sequence for memberships, typed as a Group array.
	 */
	public static IBeanProperty<Group[]> getMembershipsProperty(Group o) {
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

	public static IBeanProperty<Boolean> getActiveProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".active";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        // For active, the descriptor tries isActive and then getActive as the read method,
		        // with setActive as the write method.
		        descriptor = new PropertyDescriptor( "active", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

	public static IBeanProperty<String> getDisplayNameProperty(Group o) {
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
	 * membershipsCount and memberCount are different property names with separate keys, so each is
	 * introspected and cached on its own first use.
	 */
	public static IBeanProperty<Integer> getMembershipsCountProperty(Group o) {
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

	/**
	 * Same sequence for members, declared as a raw List.
	 */
	public static IBeanProperty<List> getMembersProperty(Group o) {
	    PropertyDescriptor descriptor = null;
	    final String class_name = o.getClass().getName();
	    final String pd_name = class_name + ".members";
	    if( (descriptor = propertyCache.retrieve( pd_name )) == null ) {
		    try {
		        descriptor = new PropertyDescriptor( "members", o.getClass() );
		    } catch (IntrospectionException e) {
		        throw new RuntimeException("Property lookup failed", e);
		    }
	        propertyCache.store( pd_name, descriptor );
	    }
	    BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
		return bph.getBeanProperty( descriptor, o );
	}

}
