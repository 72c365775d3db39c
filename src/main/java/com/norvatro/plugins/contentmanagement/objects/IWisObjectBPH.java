/*
 * Resolves named bean properties of IWisObject instances for the BeanPropertyHelper service. Every
 * getter follows the same path: build a key from the resource's runtime class name and the
 * property name, look up a cached java.beans descriptor, create and store it on a miss, then pass
 * descriptor and resource to the helper. The static cache is the only shared state, and a
 * descriptor reaches it only after introspection succeeds. The generic type of each returned
 * IBeanProperty comes from the method's declared return type; the descriptor itself is found by
 * name alone.
 */
package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.domain.IParent;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.Map;

public final class IWisObjectBPH {
    /**
     * Keyed by runtime class name plus property name, so two implementations of IWisObject each
     * get their own descriptor for the same property.
     */
    private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.<String, PropertyDescriptor>createCache(
            "DomainHelperPropertyCache");

    /**
     * A missing reader or writer on the runtime class surfaces as a RuntimeException that wraps
     * the IntrospectionException.
     */
    public static IBeanProperty<AbstractWorkspace> getSiteProperty(IWisObject resource) {
        // The suffix after the dot must match the name passed to the descriptor below; if they
        // differ, the cache would hand back a descriptor for another property.
        String cacheKey = resource.getClass().getName() + ".site"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                // Needs getSite and setSite on the runtime class.
                p = new PropertyDescriptor("site", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * The Boolean flag is read through isShared or getShared and written through setShared.
     */
    public static IBeanProperty<Boolean> getSharedProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".shared"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                // On success, every later call for the same class skips introspection.
                p = new PropertyDescriptor("shared", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * The name starts with a capital letter, so java.beans looks for getIParent or isIParent and
     * setIParent, and the key ends in ".IParent" exactly, case included.
     */
    public static IBeanProperty<IParent> getIParentProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".IParent"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("IParent", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * The property value is an array of pages, resolved through getPages and setPages.
     */
    public static IBeanProperty<IPage[]> getPagesProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".pages"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("pages", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * The key suffix ".shortcutPages" keeps this descriptor separate from the "pages" one even on
     * the same class.
     */
    public static IBeanProperty<IPage[]> getShortcutPagesProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".shortcutPages"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("shortcutPages", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves getViewProperties and setViewProperties, which carry an ObjectViewProperties value.
     */
    public static IBeanProperty<ObjectViewProperties> getViewPropertiesProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".viewProperties"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("viewProperties", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * The type argument is a raw Map, so the element types of the property value are not expressed
     * here.
     */
    public static IBeanProperty<Map> getPropertiesProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".properties"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                // Needs getProperties and setProperties on the runtime class.
                p = new PropertyDescriptor("properties", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * For a resource of class pkg.Impl the cache key becomes "pkg.Impl.lastModifiedDateTime".
     */
    public static IBeanProperty<Date> getLastModifiedDateTimeProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".lastModifiedDateTime"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("lastModifiedDateTime", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves getType and setType, whose value is an IWisObjectType.
     */
    public static IBeanProperty<IWisObjectType> getTypeProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".type"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("type", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * The Boolean flag needs isShareDisablingAllowed or getShareDisablingAllowed together with
     * setShareDisablingAllowed.
     */
    public static IBeanProperty<Boolean> getShareDisablingAllowedProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".shareDisablingAllowed"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("shareDisablingAllowed", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves the creator Entity through getCreator and setCreator.
     */
    public static IBeanProperty<Entity> getCreatorProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".creator"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("creator", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Declared as Integer; the descriptor is built from the name "id", so the reader is getId and
     * the writer setId.
     */
    public static IBeanProperty<Integer> getIdProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".id"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("id", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Its key ends in ".creationDate", so it is cached apart from the ".createdDateTime"
     * descriptor further down.
     */
    public static IBeanProperty<Date> getCreationDateProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".creationDate"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("creationDate", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves getDescription and setDescription, whose value is a String.
     */
    public static IBeanProperty<String> getDescriptionProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".description"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("description", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Another page-array property, read and written through getUsingPages and setUsingPages.
     */
    public static IBeanProperty<IPage[]> getUsingPagesProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".usingPages"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("usingPages", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves getSearchRepresentation and setSearchRepresentation, carrying an
     * IWisObjectSearchRepresentation.
     */
    public static IBeanProperty<IWisObjectSearchRepresentation> getSearchRepresentationProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".searchRepresentation"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("searchRepresentation", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves a single IPage through getOriginalPage and setOriginalPage.
     */
    public static IBeanProperty<IPage> getOriginalPageProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".originalPage"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("originalPage", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * For a resource of class pkg.Impl the key is "pkg.Impl.name"; the reader is getName and the
     * writer setName.
     */
    public static IBeanProperty<String> getNameProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".name"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("name", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves the owner Entity, cached apart from the creator and lastModifier entries.
     */
    public static IBeanProperty<Entity> getOwnerProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".owner"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("owner", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Needs getCreatedDateTime and setCreatedDateTime on the runtime class.
     */
    public static IBeanProperty<Date> getCreatedDateTimeProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".createdDateTime"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("createdDateTime", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves the lastModifier Entity through getLastModifier and setLastModifier.
     */
    public static IBeanProperty<Entity> getLastModifierProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".lastModifier"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("lastModifier", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }


    /**
     * Resolves getDisplayName and setDisplayName; as with every getter here, a failed lookup
     * leaves no cache entry, so the next call tries again.
     */
    public static IBeanProperty<String> getDisplayNameProperty(IWisObject resource) {
        String cacheKey = resource.getClass().getName() + ".displayName"; //$NON-NLS-1$
        PropertyDescriptor p = propertyCache.retrieve(cacheKey);
        if (p == null) {
            try {
                p = new PropertyDescriptor("displayName", resource.getClass());
            } catch (IntrospectionException e) {
                throw new RuntimeException("Property lookup failed", e); //$NON-NLS-1$
            }
            propertyCache.store(cacheKey, p);
        }
        return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p, resource);
    }

}
