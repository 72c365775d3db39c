/*
 * Answers whether the SecurityProvider's method access controller would allow a given IPage
 * operation, called on a given page with the given arguments, without ever calling that operation.
 * Each static check builds a string key from the page's runtime class, the operation name and its
 * parameter types, and reads a java.lang.reflect.Method for that key from one shared cache. On a
 * miss, it resolves the public method by reflection and stores it. The Method, the page as target
 * and the arguments packed into an Object[] in parameter order then go to hasAccess, whose boolean
 * is returned unchanged. A page with no matching public method makes the check throw a
 * RuntimeException rather than return false.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;

/**
 * A final class holding only static checks. It declares no constructor, so Java supplies a public
 * no-argument one, but nothing here uses instance state. The only shared state is the method cache
 * below, which every check reads and writes.
 */
public final class IPageSH {

    // Resolved methods keyed by "<runtime class>.<method>(<parameter types>)"
    private static Cache<String,Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

    /**
     * Checks access to the no-argument getTemplate on this page's runtime class. A null resource
     * fails with a NullPointerException at getClass, before the cache is touched.
     */
    public static final boolean mayGetTemplate(IPage resource) {
        // For a runtime class named p.PageImpl the key is "p.PageImpl.getTemplate()"; the empty
        // string between the parentheses marks an empty parameter list. Using the runtime class
        // name keeps two page implementations from sharing one entry.
        String cacheKey = resource.getClass().getName() + ".getTemplate(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        // Only a miss does the reflective work; later calls for the same runtime class reuse the
        // stored Method.
        if (m == null) {
            try {
                // getMethod finds only public methods, searching the class, its superclasses and
                // its interfaces, so an inherited public getTemplate is found here as well.
                m = resource.getClass().getMethod("getTemplate");
                // When the method found was declared elsewhere, it is fetched again through the
                // class that declares it, so the Method handed on comes from a lookup on that
                // declaring class. When the runtime class declares the method itself, the second
                // lookup is skipped.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                // A missing or non-public getTemplate surfaces as an unchecked RuntimeException,
                // with the NoSuchMethodException as its cause. The caller gets no false, and
                // nothing is cached for the key, so the next call fails the same way.
                throw new RuntimeException("Method lookup failed", ex);
            }
            // Stored only after a successful lookup, under the same key that was just read, so the
            // next retrieve for this class hits.
            methodCache.store(cacheKey, m);
        }
        // The security provider is fetched from the service locator on every call rather than held
        // here. The page itself is the target, and the empty array matches the zero-parameter
        // getTemplate. The boolean is whatever hasAccess decides, and getTemplate itself is never
        // invoked.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * No-argument form of the getObjects check. Its key "...getObjects()" stays apart from the two
     * overloads below, whose keys list parameter types inside the parentheses.
     */
    public static final boolean mayGetObjects(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getObjects(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getObjects");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks getObjects(boolean) with the value the caller means to pass, so the controller can
     * base its decision on that argument. loadPrivate is autoboxed to a Boolean inside the
     * one-element array.
     */
    public static final boolean mayGetObjects(IPage resource, boolean loadPrivate) {
        // Each parameter type is followed by a comma, so one boolean parameter gives
        // "getObjects(boolean,)", with the trailing comma just before the closing parenthesis.
        String cacheKey = resource.getClass().getName() + ".getObjects(" + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Boolean.TYPE is the class for primitive boolean, so this matches
                // getObjects(boolean) and not a method declared with a Boolean object parameter.
                m = resource.getClass().getMethod("getObjects", new Class[]{ Boolean.TYPE });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ loadPrivate });
    }
    /**
     * Three-parameter getObjects check. The argument array carries loadPrivate, then controller,
     * in the same order as the Class array used for the lookup.
     */
    public static final boolean mayGetObjects(IPage resource, boolean loadPrivate, IFetchControl controller) {
        // The key string and the Class array below are written separately and must name the same
        // types in the same order. If they drifted apart, this check could store a Method under a
        // key another overload reads, and that overload would then check the wrong method.
        String cacheKey = resource.getClass().getName() + ".getObjects(" + "boolean,com.norvatro.services.dao.fetchcontrol.IFetchControl," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getObjects", new Class[]{ Boolean.TYPE,IFetchControl.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        // A null controller still yields a two-element array whose second slot is null; this
        // method passes it on without any check.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ loadPrivate,controller });
    }
    /**
     * Same lookup-then-check sequence for the no-argument getLastModifier. The maySetLastModifier
     * check further down resolves and caches a different Method.
     */
    public static final boolean mayGetLastModifier(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getLastModifier(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getLastModifier");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Read-side check for the order index, paired with maySetOrderIndex below. Each resolves and
     * caches its own Method, so granting one says nothing about the other.
     */
    public static final boolean mayGetOrderIndex(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getOrderIndex(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getOrderIndex");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks setOrderIndex(int) for one specific index. The key spells the parameter as "int," to
     * match Integer.TYPE in the lookup, which finds only a primitive int parameter.
     */
    public static final boolean maySetOrderIndex(IPage resource,int index) {
        String cacheKey = resource.getClass().getName() + ".setOrderIndex(" + "int,"  + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setOrderIndex", new Class[]{ Integer.TYPE });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        // index is autoboxed, so for index 3 the controller receives an array holding
        // Integer.valueOf(3). Any int, negative or zero included, is passed on without a range
        // check here.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ index });
    }
    /**
     * Checks the no-argument isSearchable. As with every check here, the helper's name is "may"
     * followed by the checked method's name, which gives mayIsSearchable.
     */
    public static final boolean mayIsSearchable(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".isSearchable(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("isSearchable");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks setSearchable(boolean). Both true and false reach the controller boxed as a Boolean,
     * so the controller sees which value would be set.
     */
    public static final boolean maySetSearchable(IPage resource,boolean searchable) {
        String cacheKey = resource.getClass().getName() + ".setSearchable(" + "boolean,"  + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setSearchable", new Class[]{ Boolean.TYPE });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ searchable });
    }
    /**
     * Checks setTemplate(ITemplate) with the template about to be set. getMethod matches parameter
     * types exactly, so a setTemplate declared with a narrower parameter type would not be found
     * and the check would throw.
     */
    public static final boolean maySetTemplate(IPage resource,ITemplate template) {
        String cacheKey = resource.getClass().getName() + ".setTemplate(" + "com.norvatro.plugins.contentmanagement.templates.ITemplate," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // If template is null, the lookup is unaffected, because it uses ITemplate.class
                // rather than the argument's class; only the array passed to hasAccess carries the
                // null.
                m = resource.getClass().getMethod("setTemplate", new Class[]{ ITemplate.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ template });
    }
    /**
     * Checks setCreator(User) for the given user. The key names the parameter with the fully
     * qualified User name, in the form Class.getName returns it.
     */
    public static final boolean maySetCreator(IPage resource,User creator) {
        String cacheKey = resource.getClass().getName() + ".setCreator(" + "com.norvatro.plugins.usermanagement.user.api.User," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setCreator", new Class[]{ User.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ creator });
    }
    /**
     * Checks setDateCreated(Date). The array holds a reference to the caller's own Date instance,
     * because Java copies only the reference into the array.
     */
    public static final boolean maySetDateCreated(IPage resource,Date dateCreated) {
        String cacheKey = resource.getClass().getName() + ".setDateCreated(" + "java.util.Date," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setDateCreated", new Class[]{ Date.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ dateCreated });
    }
    /**
     * Write-side counterpart of mayGetLastModifier. Its key carries the User parameter type, so
     * the getter and setter checks never read each other's cache entry.
     */
    public static final boolean maySetLastModifier(IPage resource,User lastModifier) {
        String cacheKey = resource.getClass().getName() + ".setLastModifier(" + "com.norvatro.plugins.usermanagement.user.api.User," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setLastModifier", new Class[]{ User.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ lastModifier });
    }
    /**
     * No-argument check of getDateLastModified. It passes an empty argument array, unlike its
     * setter counterpart below, which passes the proposed Date.
     */
    public static final boolean mayGetDateLastModified(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getDateLastModified(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getDateLastModified");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks setDateLastModified(Date) with the proposed date. A null date becomes a one-element
     * array holding null.
     */
    public static final boolean maySetDateLastModified(IPage resource,Date dateLastModified) {
        String cacheKey = resource.getClass().getName() + ".setDateLastModified(" + "java.util.Date," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setDateLastModified", new Class[]{ Date.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ dateLastModified });
    }
    /**
     * countSubPages is checked against its own Method, separate from getSubPages below, so the
     * controller is asked about each one on its own.
     */
    public static final boolean mayCountSubPages(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".countSubPages(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("countSubPages");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * No-argument getSubPages check. The overload below, taking an IFetchControl, has a different
     * key and resolves a different Method.
     */
    public static final boolean mayGetSubPages(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getSubPages(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getSubPages");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * This overload of getSubPages takes an IFetchControl. Its key ends
     * "(com.norvatro.services.dao.fetchcontrol.IFetchControl,)", separate from the no-argument
     * "...getSubPages()".
     */
    public static final boolean mayGetSubPages(IPage resource,IFetchControl controller) {
        String cacheKey = resource.getClass().getName() + ".getSubPages(" + "com.norvatro.services.dao.fetchcontrol.IFetchControl," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // The single-element Class array selects the IFetchControl overload of
                // getSubPages. A page class that declares only the no-argument form makes this
                // lookup throw.
                m = resource.getClass().getMethod("getSubPages", new Class[]{ IFetchControl.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        // Unlike the no-argument form, the controller receives the IFetchControl in a one-element
        // array, so its decision may take the fetch controller into account.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ controller });
    }
    /**
     * Checks the no-argument getUsedObjects on the page's runtime class, using the same
     * cache-then-reflect path as the getters above.
     */
    public static final boolean mayGetUsedObjects(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getUsedObjects(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getUsedObjects");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks getObjectShortcuts. This is a separate method and cache entry from getObjects, even
     * though both names start the same way.
     */
    public static final boolean mayGetObjectShortcuts(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getObjectShortcuts(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getObjectShortcuts");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks copyPage(IPage, IPage, AbstractWorkspace) as called on resource. resource is the
     * target, while toCopy and newParent are plain arguments; the key depends only on resource's
     * runtime class, not on theirs.
     */
    public static final boolean mayCopyPage(IPage resource,IPage toCopy, IPage newParent,AbstractWorkspace workspace) {
        String cacheKey = resource.getClass().getName() + ".copyPage(" + "com.norvatro.plugins.contentmanagement.page.IPage,com.norvatro.plugins.contentmanagement.page.IPage,com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("copyPage", new Class[]{ IPage.class,IPage.class,AbstractWorkspace.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        // Array order mirrors the parameter order, toCopy, newParent, workspace, which is the
        // order the controller sees.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ toCopy,newParent,workspace });
    }
    /**
     * copyPage overload without a new parent. Its key lists two parameter types, so it never
     * shares the entry of the three-parameter form above.
     */
    public static final boolean mayCopyPage(IPage resource,IPage toCopy, AbstractWorkspace workspace) {
        String cacheKey = resource.getClass().getName() + ".copyPage(" + "com.norvatro.plugins.contentmanagement.page.IPage,com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("copyPage", new Class[]{ IPage.class,AbstractWorkspace.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ toCopy,workspace });
    }
    /**
     * Checks addObject(IWisObject) with the object that would be added to this page.
     */
    public static final boolean mayAddObject(IPage resource,IWisObject object) {
        String cacheKey = resource.getClass().getName() + ".addObject(" + "com.norvatro.plugins.contentmanagement.objects.IWisObject," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("addObject", new Class[]{ IWisObject.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ object });
    }
    /**
     * addObjectShortcut is a different method from addObject even though both take one IWisObject;
     * the method name in the key keeps their cached Methods apart.
     */
    public static final boolean mayAddObjectShortcut(IPage resource,IWisObject object) {
        String cacheKey = resource.getClass().getName() + ".addObjectShortcut(" + "com.norvatro.plugins.contentmanagement.objects.IWisObject," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("addObjectShortcut", new Class[]{ IWisObject.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ object });
    }
    /**
     * Checks placeObject(IWisObject, ITemplatePart). The object comes first and the template part
     * second, both in the key and in the array given to hasAccess.
     */
    public static final boolean mayPlaceObject(IPage resource,IWisObject object,ITemplatePart templatePart) {
        String cacheKey = resource.getClass().getName() + ".placeObject(" + "com.norvatro.plugins.contentmanagement.objects.IWisObject,com.norvatro.plugins.contentmanagement.templates.ITemplatePart," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("placeObject", new Class[]{ IWisObject.class,ITemplatePart.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ object,templatePart });
    }
    /**
     * No-argument getFilledTemplateParts check, with its own key separate from the one-argument
     * overload below.
     */
    public static final boolean mayGetFilledTemplateParts(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getFilledTemplateParts(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getFilledTemplateParts");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * getFilledTemplateParts overload taking an IWisObject. The argument goes to the controller,
     * and the key gains the IWisObject type name.
     */
    public static final boolean mayGetFilledTemplateParts(IPage resource,IWisObject object) {
        String cacheKey = resource.getClass().getName() + ".getFilledTemplateParts(" + "com.norvatro.plugins.contentmanagement.objects.IWisObject," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getFilledTemplateParts", new Class[]{ IWisObject.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ object });
    }
    /**
     * Singular getFilledTemplatePart, which differs from the plural getFilledTemplateParts above
     * by one letter in both the key and the lookup name. This form takes an IWisObject.
     */
    public static final boolean mayGetFilledTemplatePart(IPage resource,IWisObject object) {
        String cacheKey = resource.getClass().getName() + ".getFilledTemplatePart(" + "com.norvatro.plugins.contentmanagement.objects.IWisObject," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getFilledTemplatePart", new Class[]{ IWisObject.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ object });
    }
    /**
     * Overload taking ITemplatePart. Its key ends
     * "(com.norvatro.plugins.contentmanagement.templates.ITemplatePart,)", unlike the IWisObject
     * form.
     */
    public static final boolean mayGetFilledTemplatePart(IPage resource,ITemplatePart templatePart) {
        String cacheKey = resource.getClass().getName() + ".getFilledTemplatePart(" + "com.norvatro.plugins.contentmanagement.templates.ITemplatePart," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Asked for with ITemplatePart, so it resolves the other getFilledTemplatePart
                // overload than the one just above, even though the runtime class and method name
                // are the same.
                m = resource.getClass().getMethod("getFilledTemplatePart", new Class[]{ ITemplatePart.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ templatePart });
    }
    /**
     * Checks setTemplatePartSearchable with the template part first and the boolean second. The
     * boolean is boxed, and both values go to the controller in that order.
     */
    public static final boolean maySetTemplatePartSearchable(IPage resource,ITemplatePart templatePart,boolean searchable) {
        String cacheKey = resource.getClass().getName() + ".setTemplatePartSearchable(" + "com.norvatro.plugins.contentmanagement.templates.ITemplatePart,boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setTemplatePartSearchable", new Class[]{ ITemplatePart.class,Boolean.TYPE });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ templatePart,searchable });
    }
    /**
     * Checks clearTemplatePart for one specific template part, which is passed as the only
     * argument.
     */
    public static final boolean mayClearTemplatePart(IPage resource,ITemplatePart templatePart) {
        String cacheKey = resource.getClass().getName() + ".clearTemplatePart(" + "com.norvatro.plugins.contentmanagement.templates.ITemplatePart," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("clearTemplatePart", new Class[]{ ITemplatePart.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ templatePart });
    }
    /**
     * Checks the no-argument getName. Compare getDisplayName at the end of the class, which is
     * looked up under its own name and key.
     */
    public static final boolean mayGetName(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getName(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getName");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks getParent. mayGetIParent further down checks a differently named method and caches it
     * separately.
     */
    public static final boolean mayGetParent(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getParent(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getParent");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks setName(String). A null or empty name is handed to the controller unchanged, because
     * no validation of the string happens here.
     */
    public static final boolean maySetName(IPage resource,String name) {
        String cacheKey = resource.getClass().getName() + ".setName(" + "java.lang.String," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setName", new Class[]{ String.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ name });
    }
    /**
     * Checks the no-argument delete. Like every check, it only asks the controller; nothing is
     * deleted here.
     */
    public static final boolean mayDelete(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".delete(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("delete");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * resource is the page whose parent would change, and parent is the proposed new parent. Only
     * resource's runtime class shapes the key.
     */
    public static final boolean maySetParent(IPage resource,IPage parent) {
        String cacheKey = resource.getClass().getName() + ".setParent(" + "com.norvatro.plugins.contentmanagement.page.IPage," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setParent", new Class[]{ IPage.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ parent });
    }
    /**
     * Checks the no-argument getSpace on the page's runtime class.
     */
    public static final boolean mayGetSpace(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getSpace(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getSpace");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks isActive. The boolean-returning getter uses the "is" prefix, so the key and lookup
     * name are isActive and not getActive.
     */
    public static final boolean mayIsActive(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".isActive(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("isActive");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks the no-argument update; the empty array matches its empty parameter list.
     */
    public static final boolean mayUpdate(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".update(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("update");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks setActive(boolean). The proposed value is boxed and passed on, so the controller sees
     * whether activation or deactivation is being asked for.
     */
    public static final boolean maySetActive(IPage resource,boolean active) {
        String cacheKey = resource.getClass().getName() + ".setActive(" + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setActive", new Class[]{ Boolean.TYPE });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ active });
    }
    /**
     * Checks getDescription(Locale). The locale is a real argument here, so the controller can
     * decide per locale, and a null locale is passed on as a null element.
     */
    public static final boolean mayGetDescription(IPage resource,Locale locale) {
        String cacheKey = resource.getClass().getName() + ".getDescription(" + "java.util.Locale," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getDescription", new Class[]{ Locale.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ locale });
    }
    /**
     * The parameter type is Entity, not User, so both the key and the lookup use the Entity
     * interface. A setOwner declared with a User parameter would not match and would throw.
     */
    public static final boolean maySetOwner(IPage resource,Entity owner) {
        String cacheKey = resource.getClass().getName() + ".setOwner(" + "com.norvatro.plugins.usermanagement.entity.api.Entity," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setOwner", new Class[]{ Entity.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ owner });
    }
    /**
     * Checks setDescription(Locale, String). The locale comes first and the text second, both in
     * the key and in the argument array.
     */
    public static final boolean maySetDescription(IPage resource,Locale locale,String description) {
        String cacheKey = resource.getClass().getName() + ".setDescription(" + "java.util.Locale,java.lang.String," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setDescription", new Class[]{ Locale.class,String.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{ locale,description });
    }
    /**
     * Checks the no-argument getId on the page's runtime class.
     */
    public static final boolean mayGetId(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getId(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getId");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Separate from mayGetParent because the lookup name is getIParent, so a page class must have
     * both public methods for both checks to work.
     */
    public static final boolean mayGetIParent(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getIParent(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getIParent");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks the no-argument getIChildren, which has its own key and cached Method.
     */
    public static final boolean mayGetIChildren(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getIChildren(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getIChildren");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Read-side check for the owner, paired with maySetOwner above. The getter takes no arguments,
     * so an empty array is passed.
     */
    public static final boolean mayGetOwner(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getOwner(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getOwner");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks getCreationDate. The getter and setter names differ here (getCreationDate against
     * setDateCreated above), and each check looks up exactly the name it spells.
     */
    public static final boolean mayGetCreationDate(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getCreationDate(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreationDate");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Read-side check for the creator, paired with maySetCreator above, with its own key.
     */
    public static final boolean mayGetCreator(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getCreator(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreator");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
    /**
     * Checks getDisplayName. Like every check in this class, it needs a public getDisplayName
     * reachable from the runtime class, or it throws instead of returning false.
     */
    public static final boolean mayGetDisplayName(IPage resource) {
        String cacheKey = resource.getClass().getName() + ".getDisplayName(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getDisplayName");
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method lookup failed", ex);
            }
            methodCache.store(cacheKey, m);
        }
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[0]);
    }
}
