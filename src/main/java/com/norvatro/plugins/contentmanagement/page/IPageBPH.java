/*
 * Hands out typed bean-property handles for the named properties of an IPage, with one static
 * method per property. Each method builds a key from the page's runtime class name and the
 * property name, and looks for a JavaBeans PropertyDescriptor under that key in one shared cache.
 * Only on a miss does it introspect the class and store the result. The descriptor and the page
 * then go to the BeanPropertyHelper obtained from ServiceLocator, and whatever that helper returns
 * is handed back as the IBeanProperty.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectShortcut;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Date;

/**
 * Declares only static members; every method below follows the same steps, differing only in
 * property name and declared type.
 */
public final class IPageBPH {

    /**
     * Maps "<runtime class name>.<property name>" to its introspected descriptor; it is created
     * once when the class is initialised, under the cache name given to CacheFactory, and it is
     * read and written by every method here.
     */
    private static Cache<String,PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

    /**
     * Returns the handle for the "template" property, declared as ITemplate. A null resource
     * throws NullPointerException at getClass(). Nothing in this method compares the property's
     * actual type with ITemplate.
     */
    public static IBeanProperty<ITemplate> getTemplateProperty(IPage resource) {
        // Keying by the concrete runtime class rather than by IPage keeps descriptors for
        // different page implementations apart; for a page whose class is named a.B, the key is
        // "a.B.template".
        String key = resource.getClass().getName() + ".template";
        // A null result counts as a miss; a descriptor stored by an earlier call for the same
        // class skips introspection entirely.
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                // The two-argument constructor capitalises the first letter of the name and looks
                // for isTemplate, then getTemplate, plus a setter setTemplate; it throws
                // IntrospectionException if no getter or no setter is found, so the property must
                // be both readable and writable.
                descriptor = new PropertyDescriptor("template", resource.getClass());
            } catch (IntrospectionException e) {
                // Wraps the checked exception so callers need not declare it; the message is
                // identical across all methods, so only the wrapped cause tells failures apart.
                throw new RuntimeException("Property lookup failed", e);
            }
            // Stored only after introspection succeeds, so a failed lookup is not remembered and
            // is retried on the next call. Nothing here stops two callers that both miss from each
            // building and storing a descriptor for the same key.
            propertyCache.store(key, descriptor);
        }
        // Fetches the helper service on every call instead of holding it in a field, then has it
        // bind the shared descriptor to this particular page instance.
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Same lookup-then-introspect steps for "objectShortcuts", declared as a
     * WorkplaceObjectShortcut array; the class needs getObjectShortcuts or isObjectShortcuts plus
     * setObjectShortcuts.
     */
    public static IBeanProperty<WorkplaceObjectShortcut[]> getObjectShortcutsProperty(IPage resource) {
        String key = resource.getClass().getName() + ".objectShortcuts";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("objectShortcuts", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * The name "IParent" already starts upper case, so the accessors sought are isIParent or
     * getIParent and setIParent; its key ends in ".IParent", which differs in case from the
     * ".parent" key built by getParentProperty.
     */
    public static IBeanProperty<IParent> getIParentProperty(IPage resource) {
        String key = resource.getClass().getName() + ".IParent";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("IParent", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "orderIndex", declared here as Integer, resolved through getOrderIndex or
     * isOrderIndex and setOrderIndex.
     */
    public static IBeanProperty<Integer> getOrderIndexProperty(IPage resource) {
        String key = resource.getClass().getName() + ".orderIndex";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("orderIndex", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "parent", declared as IPage, resolved through getParent/setParent and cached
     * separately from the "IParent" entry.
     */
    public static IBeanProperty<IPage> getParentProperty(IPage resource) {
        String key = resource.getClass().getName() + ".parent";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("parent", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "space", declared as AbstractWorkspace, using the same per-class key scheme, for
     * example "a.B.space".
     */
    public static IBeanProperty<AbstractWorkspace> getSpaceProperty(IPage resource) {
        String key = resource.getClass().getName() + ".space";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("space", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * First of three Date properties here, along with creationDate and dateCreated; each is
     * introspected and cached under its own key, and none is derived from another.
     */
    public static IBeanProperty<Date> getDateLastModifiedProperty(IPage resource) {
        String key = resource.getClass().getName() + ".dateLastModified";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("dateLastModified", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "id", declared as Integer; a class that lacks setId fails introspection just as a
     * class that lacks getId does.
     */
    public static IBeanProperty<Integer> getIdProperty(IPage resource) {
        String key = resource.getClass().getName() + ".id";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("id", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "filledTemplateParts", declared as a FilledTemplatePart array, resolved through
     * getFilledTemplateParts and setFilledTemplateParts.
     */
    public static IBeanProperty<FilledTemplatePart[]> getFilledTemplatePartsProperty(IPage resource) {
        String key = resource.getClass().getName() + ".filledTemplateParts";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("filledTemplateParts", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "creationDate", a Date kept apart in the cache from "dateCreated" because the two
     * keys end differently.
     */
    public static IBeanProperty<Date> getCreationDateProperty(IPage resource) {
        String key = resource.getClass().getName() + ".creationDate";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("creationDate", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "subPages", declared as an IPage array, resolved through getSubPages and
     * setSubPages.
     */
    public static IBeanProperty<IPage[]> getSubPagesProperty(IPage resource) {
        String key = resource.getClass().getName() + ".subPages";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("subPages", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * As with "IParent", the leading upper-case letter means the accessors sought are isIChildren
     * or getIChildren and setIChildren; the result is declared as an IChild array.
     */
    public static IBeanProperty<IChild[]> getIChildrenProperty(IPage resource) {
        String key = resource.getClass().getName() + ".IChildren";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("IChildren", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "name", declared as String; its key "a.B.name" is separate from the
     * "a.B.displayName" key used further down.
     */
    public static IBeanProperty<String> getNameProperty(IPage resource) {
        String key = resource.getClass().getName() + ".name";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("name", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "owner", declared as Entity, whereas the lastModifier handle below is declared as
     * User.
     */
    public static IBeanProperty<Entity> getOwnerProperty(IPage resource) {
        String key = resource.getClass().getName() + ".owner";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("owner", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "lastModifier", declared as User, resolved through getLastModifier and
     * setLastModifier.
     */
    public static IBeanProperty<User> getLastModifierProperty(IPage resource) {
        String key = resource.getClass().getName() + ".lastModifier";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("lastModifier", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "active", declared as Boolean; introspection tries isActive before getActive, so
     * either getter name satisfies the lookup as long as setActive exists.
     */
    public static IBeanProperty<Boolean> getActiveProperty(IPage resource) {
        String key = resource.getClass().getName() + ".active";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("active", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "dateCreated", the third Date property, introspected independently of the other
     * two.
     */
    public static IBeanProperty<Date> getDateCreatedProperty(IPage resource) {
        String key = resource.getClass().getName() + ".dateCreated";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("dateCreated", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "displayName", declared as String, resolved through getDisplayName and
     * setDisplayName.
     */
    public static IBeanProperty<String> getDisplayNameProperty(IPage resource) {
        String key = resource.getClass().getName() + ".displayName";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("displayName", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "objects", declared as an IWisObject array, cached under its own key.
     */
    public static IBeanProperty<IWisObject[]> getObjectsProperty(IPage resource) {
        String key = resource.getClass().getName() + ".objects";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("objects", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "usedObjects", a separate property from "objects" even though it shares the
     * IWisObject array type, so it gets its own descriptor and cache entry.
     */
    public static IBeanProperty<IWisObject[]> getUsedObjectsProperty(IPage resource) {
        String key = resource.getClass().getName() + ".usedObjects";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("usedObjects", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

    /**
     * Handle for "searchable", declared as Boolean; as with "active", isSearchable is tried before
     * getSearchable, and setSearchable must exist.
     */
    public static IBeanProperty<Boolean> getSearchableProperty(IPage resource) {
        String key = resource.getClass().getName() + ".searchable";
        PropertyDescriptor descriptor = propertyCache.retrieve(key);
        if (descriptor == null) {
            try {
                descriptor = new PropertyDescriptor("searchable", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e);
            }
            propertyCache.store(key, descriptor);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(descriptor, resource);
    }

}
