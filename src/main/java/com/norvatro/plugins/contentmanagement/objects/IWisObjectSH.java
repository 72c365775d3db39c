package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

/**
 * Static helpers that ask whether a member of an IWisObject may be called. Each mayX method finds
 * the public method X on the object's runtime class, caches it, and passes it to the
 * SecurityProvider's method access controller. The method itself is never invoked here, so a true
 * result does nothing by itself and a false one changes no state. All helpers share one cache
 * keyed by runtime class name plus signature, so an entry found for one class is never reused for
 * a subclass or superclass.
 */
public final class IWisObjectSH
{

    // Create method cache
    private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

    /**
     * For a class named a.B the key is "a.B.getCreationDate()", with nothing between the
     * parentheses for a no-argument method. The key text must name the same signature as the Class
     * array given to getMethod, or one cache slot would hold another method. A null resource
     * throws NullPointerException at getClass before the cache is read.
     */
    public static final boolean mayGetCreationDate(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getCreationDate" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // getMethod sees only public members, inherited ones included, and matches parameter
            // types exactly. A cache miss is recognised only by retrieve returning null.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getCreationDate" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                // Throwing rather than returning false means a class with no public
                // getCreationDate fails loudly instead of reading as denied. Nothing is stored on
                // this path, so each later call repeats the lookup and throws again.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Each parameter type in the key is followed by a comma, e.g.
     * "a.B.setSite(com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace,)". The
     * proposed _site, possibly null, goes to the access controller so the decision can depend on
     * the new value. The key ignores argument values, so one cached Method serves every value.
     */
    public static final boolean maySetSite(IWisObject resource, AbstractWorkspace _site)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setSite" + "(" + "com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // Resolves only if setSite is declared with exactly AbstractWorkspace as its
            // parameter. An overload taking a subtype or supertype is not found.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setSite" /* Method Name */, new Class[] {AbstractWorkspace.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                // As in every helper here, an absent public setSite surfaces as an unchecked
                // exception, never as a denied check.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {_site} /* Arguments */);
    }



    /**
     * No-argument check, key "<runtime class>.getIParent()". Only the target object is passed,
     * with an empty argument array.
     */
    public static final boolean mayGetIParent(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getIParent" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // Looks up the public no-argument getIParent on the runtime class.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getIParent" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getLastModifier()". Reading and writing the last modifier are checked
     * as separate methods with separate cache entries; see maySetLastModifier.
     */
    public static final boolean mayGetLastModifier(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getLastModifier" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getLastModifier" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key ends "(com.norvatro.plugins.usermanagement.entity.api.Entity,)". The proposed _creator
     * is passed as the single argument so the controller can judge the new value.
     */
    public static final boolean maySetCreator(IWisObject resource, Entity _creator)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setCreator" + "(" + "com.norvatro.plugins.usermanagement.entity.api.Entity" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // Needs setCreator declared with exactly Entity as its parameter type.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setCreator" /* Method Name */, new Class[] {Entity.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {_creator} /* Arguments */);
    }



    /**
     * Shares the Entity parameter type with maySetCreator and maySetOwner, but the method name in
     * the key keeps the three cache entries apart.
     */
    public static final boolean maySetLastModifier(IWisObject resource, Entity _lastModifier)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setLastModifier" + "(" + "com.norvatro.plugins.usermanagement.entity.api.Entity" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // Matches only a public setLastModifier(Entity). The argument's runtime type plays no
            // part in the lookup.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setLastModifier" /* Method Name */, new Class[] {Entity.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {_lastModifier} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getUsingPages()". Like every getter check here, the result depends on
     * the controller and the target only.
     */
    public static final boolean mayGetUsingPages(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getUsingPages" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getUsingPages" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key ends "(java.util.Date,)". createdDateTime goes to the controller as given, possibly
     * null, and is not copied or checked here.
     */
    public static final boolean maySetCreatedDateTime(IWisObject resource, Date createdDateTime)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setCreatedDateTime" + "(" + "java.util.Date" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // Parameter type must be exactly java.util.Date. A setter declared with a Date subtype
            // does not match.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setCreatedDateTime" /* Method Name */, new Class[] {Date.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {createdDateTime} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getLastModifiedDateTime()", separate from the matching setter's entry.
     */
    public static final boolean mayGetLastModifiedDateTime(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getLastModifiedDateTime" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getLastModifiedDateTime" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key ends "(java.util.Date,)". The proposed lastModifiedDateTime is passed so the controller
     * can decide on the value as well as the method.
     */
    public static final boolean maySetLastModifiedDateTime(IWisObject resource, Date lastModifiedDateTime)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setLastModifiedDateTime" + "(" + "java.util.Date" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setLastModifiedDateTime" /* Method Name */, new Class[] {Date.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {lastModifiedDateTime} /* Arguments */);
    }



    /**
     * No-argument check, key "<runtime class>.getOriginalPage()".
     */
    public static final boolean mayGetOriginalPage(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getOriginalPage" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getOriginalPage" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getPages()". It is distinct from getShortcutPages and getUsingPages,
     * each of which has its own cache entry.
     */
    public static final boolean mayGetPages(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getPages" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getPages" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getShortcutPages()".
     */
    public static final boolean mayGetShortcutPages(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getShortcutPages" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getShortcutPages" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getSearchRepresentation()".
     */
    public static final boolean mayGetSearchRepresentation(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getSearchRepresentation" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getSearchRepresentation" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getViewProperties()", separate from getProperties.
     */
    public static final boolean mayGetViewProperties(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getViewProperties" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getViewProperties" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.clone()". Object.clone is protected, so getMethod finds clone only when
     * the class or an ancestor declares a public override.
     */
    public static final boolean mayClone(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "clone" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // Without a public clone override the lookup fails and the helper throws instead of
            // returning false.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("clone" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getName()".
     */
    public static final boolean mayGetName(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getName" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getName" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getProperties()".
     */
    public static final boolean mayGetProperties(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getProperties" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getProperties" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key ends "(java.util.Map,)". The raw Map type is matched exactly. A setter declared with
     * HashMap or another Map subtype is not found.
     */
    public static final boolean maySetProperties(IWisObject resource, Map _propertyMap)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setProperties" + "(" + "java.util.Map" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // getMethod compares erased parameter types, so any generic parameters on the declared
            // Map do not affect the match.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setProperties" /* Method Name */, new Class[] {Map.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {_propertyMap} /* Arguments */);
    }



    /**
     * Key ends "(java.lang.String,)". The proposed name, possibly null or empty, is passed through
     * unchanged for the controller to judge.
     */
    public static final boolean maySetName(IWisObject resource, String name)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setName" + "(" + "java.lang.String" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setName" /* Method Name */, new Class[] {String.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {name} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getType()".
     */
    public static final boolean mayGetType(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getType" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getType" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.delete()". A true result only means delete may be called; nothing is
     * removed here.
     */
    public static final boolean mayDelete(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "delete" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("delete" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key ends "(com.norvatro.util.propertychange.PropertyChangeListener,)". The listener is
     * passed as the single argument.
     */
    public static final boolean mayAddPropertyChangeListener(IWisObject resource, PropertyChangeListener listener)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "addPropertyChangeListener" + "(" + "com.norvatro.util.propertychange.PropertyChangeListener" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // Matches only a public addPropertyChangeListener taking exactly this
            // PropertyChangeListener type.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("addPropertyChangeListener" /* Method Name */, new Class[] {PropertyChangeListener.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {listener} /* Arguments */);
    }



    /**
     * Key "<runtime class>.update()". Checks permission only, and update is not run.
     */
    public static final boolean mayUpdate(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "update" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("update" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Checked separately from adding, with its own cache entry, so the two permissions may differ.
     */
    public static final boolean mayRemovePropertyChangeListener(IWisObject resource, PropertyChangeListener listener)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "removePropertyChangeListener" + "(" + "com.norvatro.util.propertychange.PropertyChangeListener" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("removePropertyChangeListener" /* Method Name */, new Class[] {PropertyChangeListener.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {listener} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getDescription()".
     */
    public static final boolean mayGetDescription(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getDescription" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getDescription" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key ends "(com.norvatro.plugins.usermanagement.entity.api.Entity,)". The proposed _owner is
     * passed so the decision can depend on who would become owner.
     */
    public static final boolean maySetOwner(IWisObject resource, Entity _owner)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setOwner" + "(" + "com.norvatro.plugins.usermanagement.entity.api.Entity" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setOwner" /* Method Name */, new Class[] {Entity.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {_owner} /* Arguments */);
    }



    /**
     * Key ends "(java.lang.String,)". description is passed as given.
     */
    public static final boolean maySetDescription(IWisObject resource, String description)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setDescription" + "(" + "java.lang.String" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setDescription" /* Method Name */, new Class[] {String.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {description} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getSite()", separate from the setSite entry.
     */
    public static final boolean mayGetSite(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getSite" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getSite" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getId()".
     */
    public static final boolean mayGetId(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getId" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getId" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * The key uses the primitive name "boolean", matching boolean.class, so a setter taking
     * java.lang.Boolean is not found. shared is autoboxed into the argument array.
     */
    public static final boolean maySetShared(IWisObject resource, boolean shared)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "setShared" + "(" + "boolean" + "," + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            // boolean.class is the primitive type. A method declared with Boolean would fail this
            // lookup.
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("setShared" /* Method Name */, new Class[] {boolean.class});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {shared} /* Arguments */);
    }



    /**
     * The helper name is mayIsShareDisablingAllowed. Its key is "<runtime
     * class>.isShareDisablingAllowed()".
     */
    public static final boolean mayIsShareDisablingAllowed(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "isShareDisablingAllowed" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("isShareDisablingAllowed" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.isShared()". Reading the flag is checked apart from maySetShared.
     */
    public static final boolean mayIsShared(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "isShared" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("isShared" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getCreator()".
     */
    public static final boolean mayGetCreator(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getCreator" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getCreator" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getOwner()".
     */
    public static final boolean mayGetOwner(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getOwner" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getOwner" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }



    /**
     * Key "<runtime class>.getDisplayName()", separate from getName.
     */
    public static final boolean mayGetDisplayName(IWisObject resource)
    {
        // KEY: <object class name>.<method name>(<comma separated list of arguments fully qualified class names)
        String key = resource.getClass().getName() + "." + "getDisplayName" + "(" + ")";

        // Retrieve Method from cache
        Method method = methodCache.retrieve(key);

        // Check if method is not found
        if (method == null)
        {
            try
            {
            	// Method not found in cache now check for the method using reflection
                method = resource.getClass().getMethod("getDisplayName" /* Method Name */, new Class[] {});

                // Check if the found method is inherited rather than declared by the object class
                if (method.getDeclaringClass() != resource.getClass())
                {
                    // Look the method up again on its declaring class
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            // Unable to retrieve the method - runtime exception
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            // Store the method in the function cache
            methodCache.store(key, method);
        }
        // Check access to the found method
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(method, resource /* Target object */, new Object[] {} /* Arguments */);
    }


}
