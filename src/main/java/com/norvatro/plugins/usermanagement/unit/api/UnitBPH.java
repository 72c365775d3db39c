/*
 * Builds typed property handles for the bean properties of a unit object, one static accessor per
 * property name. Each accessor works the same way: it forms a key from the object's runtime class
 * name and the property name, and looks up a cached java.beans descriptor under that key. On a
 * miss it introspects the class for that property and caches the result. It then asks the
 * registered BeanPropertyHelper service to bind that descriptor to the given object. All accessors
 * share one static cache, so a descriptor is built at most once per class and property until the
 * cache drops it.
 */
package com.norvatro.plugins.usermanagement.unit.api;

import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Holds only static methods and no instance state; the one piece of shared state is the descriptor
 * cache below. Each method below repeats the same lookup pattern and changes only the property
 * name and the declared type argument.
 */
public final class UnitBPH {
    /**
     * Shared by every accessor in this class. Keys take the form "<runtime class name>.<property
     * name>", so two properties of one class never collide. The same property on two different
     * implementation classes also gets two separate entries, because a descriptor belongs to the
     * exact class it was introspected from. A null returned by retrieve is treated as a miss.
     */
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

    /**
     * Gives a handle to the "users" property, declared as an array of User, whose accessors are
     * getUsers and setUsers on the runtime class. A null resource fails with a
     * NullPointerException at getClass, before the cache is touched.
     */
    public static IBeanProperty<com.norvatro.plugins.usermanagement.user.api.User[]> getUsersProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        // Uses the concrete class, not the declared Unit type, so a subclass with its own
        // accessors is introspected separately; for a runtime class named a.b.UnitImpl the key is
        // "a.b.UnitImpl.users".
        String cacheKey = resource.getClass().getName() + ".users";
        // Only a miss below pays for reflection; later calls for the same class and property reuse
        // the stored descriptor.
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                // The two-argument descriptor constructor expects a reader named getUsers (or
                // isUsers for a boolean) and a writer named setUsers. If either is missing it
                // throws IntrospectionException, so a read-only property cannot be looked up this
                // way.
                p = new PropertyDescriptor("users", resource.getClass());
            } catch (IntrospectionException e) {
                // Turns the checked introspection failure into an unchecked one, keeping the
                // cause, so callers of these accessors need no throws clause. Because the
                // exception leaves before the store, nothing is cached for a failed lookup and the
                // next call introspects again.
                throw new RuntimeException("Property lookup failed", e);
            }
            // Stores only a successfully built descriptor. If two callers miss at the same moment,
            // each builds its own descriptor for the same class and name, and the later store
            // replaces the earlier one.
            propertyCache.store(cacheKey, p);
        }
        // The helper is fetched from the service locator on every call rather than kept in a
        // field, so each call uses whatever instance is registered when it runs.
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        // The returned handle pairs the cached descriptor with this particular resource. Nothing
        // in this method compares the User[] type argument with the getter's real return type.
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "phone" String property, read through getPhone and written through setPhone;
     * the cache key ends in ".phone".
     */
    public static IBeanProperty<java.lang.String> getPhoneProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".phone";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("phone", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "allEntityContainers", declared with a raw List type, so element types are
     * unchecked at this point; it needs getAllEntityContainers and setAllEntityContainers.
     */
    public static IBeanProperty<java.util.List> getAllEntityContainersProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".allEntityContainers";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("allEntityContainers", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "state" String property; its descriptor is cached under the runtime class
     * name plus ".state".
     */
    public static IBeanProperty<java.lang.String> getStateProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".state";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("state", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "implicitMemberships", declared as an Entity array; introspection looks for
     * getImplicitMemberships and setImplicitMemberships on the runtime class.
     */
    public static IBeanProperty<com.norvatro.plugins.usermanagement.entity.api.Entity[]> getImplicitMembershipsProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".implicitMemberships";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("implicitMemberships", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the Integer "entityCount" property; a setter named setEntityCount must exist as
     * well, or the descriptor constructor throws even though only reading may be intended.
     */
    public static IBeanProperty<java.lang.Integer> getEntityCountProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".entityCount";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("entityCount", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "contact", declared as a single User rather than an array; it is cached under
     * ".contact".
     */
    public static IBeanProperty<com.norvatro.plugins.usermanagement.user.api.User> getContactProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".contact";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("contact", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "city" String property, resolved through getCity and setCity.
     */
    public static IBeanProperty<java.lang.String> getCityProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".city";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("city", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "super", declared as Boolean. Since "super" is a Java keyword it can only appear
     * here as text; the bean accessors the descriptor looks for are isSuper or getSuper, and
     * setSuper.
     */
    public static IBeanProperty<java.lang.Boolean> getSuperProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".super";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("super", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the Integer "id" property; for a runtime class a.b.UnitImpl its descriptor sits
     * under "a.b.UnitImpl.id".
     */
    public static IBeanProperty<java.lang.Integer> getIdProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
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
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the Integer "groupCount" property, needing getGroupCount and setGroupCount.
     */
    public static IBeanProperty<java.lang.Integer> getGroupCountProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".groupCount";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("groupCount", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the Integer "unitCount" property; a failed introspection is not cached, so each
     * call retries until the accessors exist.
     */
    public static IBeanProperty<java.lang.Integer> getUnitCountProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".unitCount";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("unitCount", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "description" String property, resolved through getDescription and
     * setDescription.
     */
    public static IBeanProperty<java.lang.String> getDescriptionProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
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
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "name" String property; its key ".name" is distinct from the ".displayName"
     * key used further down.
     */
    public static IBeanProperty<java.lang.String> getNameProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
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
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "workspaceProperties", declared as UnitWorkplaceProperties; the descriptor is
     * looked up by the name "workspaceProperties", so the accessors must be getWorkspaceProperties
     * and setWorkspaceProperties.
     */
    public static IBeanProperty<com.norvatro.plugins.usermanagement.unit.UnitWorkplaceProperties> getWorkspacePropertiesProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".workspaceProperties";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("workspaceProperties", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "groups", declared as a Group array, resolved through getGroups and setGroups.
     */
    public static IBeanProperty<com.norvatro.plugins.usermanagement.group.api.Group[]> getGroupsProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".groups";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("groups", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the Integer "userCount" property, cached under ".userCount".
     */
    public static IBeanProperty<java.lang.Integer> getUserCountProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".userCount";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("userCount", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "zip" String property, resolved through getZip and setZip.
     */
    public static IBeanProperty<java.lang.String> getZipProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".zip";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("zip", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "fax" String property; like every accessor here, it fetches the helper
     * service again on each call.
     */
    public static IBeanProperty<java.lang.String> getFaxProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".fax";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("fax", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "label", declared as Boolean, so the reader may be isLabel or getLabel; it is
     * distinct from the String "desktopLabel" property below.
     */
    public static IBeanProperty<java.lang.Boolean> getLabelProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".label";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("label", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "entities", declared with a raw List type, needing getEntities and setEntities.
     */
    public static IBeanProperty<java.util.List> getEntitiesProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".entities";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("entities", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "url" String property; the name is passed in lowercase, so the accessors
     * looked for are getUrl and setUrl.
     */
    public static IBeanProperty<java.lang.String> getUrlProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".url";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("url", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "units", declared as a raw List; its key ".units" differs from ".unit",
     * ".unitsAbove" and ".unitsBelow", so each gets its own cache entry.
     */
    public static IBeanProperty<java.util.List> getUnitsProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".units";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("units", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "country" String property, resolved through getCountry and setCountry.
     */
    public static IBeanProperty<java.lang.String> getCountryProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".country";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("country", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "unitsAbove", declared as a raw List, resolved through getUnitsAbove and
     * setUnitsAbove.
     */
    public static IBeanProperty<java.util.List> getUnitsAboveProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".unitsAbove";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("unitsAbove", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "unit", declared as a single Unit value of the same type as the resource; it
     * needs getUnit and setUnit.
     */
    public static IBeanProperty<com.norvatro.plugins.usermanagement.unit.api.Unit> getUnitProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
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
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "allUsers", declared as a raw List, unlike the User array used for "users"; the
     * two are cached separately.
     */
    public static IBeanProperty<java.util.List> getAllUsersProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".allUsers";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("allUsers", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "IChildren", declared as an IChild array. The name already starts with a capital,
     * so capitalizing it leaves it unchanged and the accessors looked for are getIChildren and
     * setIChildren.
     */
    public static IBeanProperty<com.norvatro.domain.IChild[]> getIChildrenProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".IChildren";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("IChildren", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "address" String property, cached under ".address".
     */
    public static IBeanProperty<java.lang.String> getAddressProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".address";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("address", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "unitsBelow", declared as a raw List, resolved through getUnitsBelow and
     * setUnitsBelow.
     */
    public static IBeanProperty<java.util.List> getUnitsBelowProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".unitsBelow";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("unitsBelow", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "memberships", declared as a Group array; its count is exposed separately by the
     * membershipsCount accessor at the end.
     */
    public static IBeanProperty<com.norvatro.plugins.usermanagement.group.api.Group[]> getMembershipsProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".memberships";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("memberships", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for "active", declared as Boolean, so the reader may be isActive or getActive, with
     * setActive as the writer.
     */
    public static IBeanProperty<java.lang.Boolean> getActiveProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".active";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("active", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "desktopLabel" String property, resolved through getDesktopLabel and
     * setDesktopLabel.
     */
    public static IBeanProperty<java.lang.String> getDesktopLabelProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".desktopLabel";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("desktopLabel", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the "displayName" String property, cached under ".displayName".
     */
    public static IBeanProperty<java.lang.String> getDisplayNameProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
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
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }



    /**
     * Handle for the Integer "membershipsCount" property, needing getMembershipsCount and
     * setMembershipsCount. As in every method above, the descriptor is built only on a cache miss
     * and bound to the resource on each call.
     */
    public static IBeanProperty<java.lang.Integer> getMembershipsCountProperty(com.norvatro.plugins.usermanagement.unit.api.Unit resource) {
        String cacheKey = resource.getClass().getName() + ".membershipsCount";
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("membershipsCount", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(cacheKey, p);
        }
        BeanPropertyHelper bph = ServiceLocator.getService(BeanPropertyHelper.class);
        return bph.getBeanProperty(p, resource);
    }





}
