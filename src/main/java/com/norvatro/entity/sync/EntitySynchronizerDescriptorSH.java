/*
 * Each static check follows one path: it builds a string key from the target's runtime class name,
 * the method name and its parameter type names, then looks up the reflective Method in the shared
 * static cache. On a miss it resolves the Method by reflection and stores it. It then passes that
 * Method, the target object and an argument array to the method access controller of the
 * SecurityProvider obtained from ServiceLocator. The cache is the only state the checks share, and
 * the static initializer creates it when the class is initialized, before any check can run. A
 * failed lookup throws an unchecked RuntimeException instead of returning false.
 */
package com.norvatro.entity.sync;

import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;

/**
 * Checks through the method access controller whether the current caller may invoke
 * the individual methods of an {@link EntitySynchronizerDescriptor}. Resolved methods
 * are cached per runtime class, always taken from the class that declares them.
 */
public final class EntitySynchronizerDescriptorSH
{
    /**
     * Shared by all checks and keyed by strings of the form "<runtime class name>.<method>(<param
     * type>,...)". Because the runtime class name is part of the key, two descriptor subclasses
     * get separate entries even for the same method.
     */
    private static Cache<String, Method> methodCache;

    /**
     * Passes the proposed Preferences value to the access controller, so the decision may depend
     * on the value being set as well as on the caller. A null resource fails with a
     * NullPointerException at getClass; a null configuration is passed on inside the argument
     * array unchanged.
     */
    public static final boolean maySetConfiguration(EntitySynchronizerDescriptor resource, java.util.prefs.Preferences configuration)
    {
        // Each parameter type name is followed by a comma, so for a runtime class p.Impl the key
        // is "p.Impl.setConfiguration(java.util.prefs.Preferences,)". The trailing comma keeps the
        // format uniform with no-argument keys such as "p.Impl.getUnit()".
        String key = resource.getClass().getName() + ".setConfiguration(" + "java.util.prefs.Preferences," + ")";
        // A null result is treated as a cache miss, which triggers a reflective lookup.
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                // getMethod finds only public methods, but it includes those inherited from
                // superclasses and interfaces. The parameter list must match exactly.
                method = resource.getClass().getMethod("setConfiguration", java.util.prefs.Preferences.class);
                // Reached when the runtime class inherits setConfiguration rather than declaring
                // it. The lookup is then repeated on the declaring type, so the cached Method
                // belongs to that type.
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                // Raised when the runtime class has no public setConfiguration(Preferences). The
                // checked exception is wrapped, so callers see an unchecked failure rather than a
                // false answer.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Only successful lookups are stored; a failing key is looked up again, and fails
            // again, on every call.
            methodCache.store(key, method);
        }
        
        // The SecurityProvider is fetched from ServiceLocator on every call rather than kept in a
        // field, so a provider registered later is still used.
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        // The argument array mirrors the target method's parameter list in order, one element per
        // parameter.
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {configuration});
    }

    /**
     * Key and lookup use no parameter types, giving a key such as "p.Impl.getConfiguration()" for
     * runtime class p.Impl.
     */
    public static final boolean mayGetConfiguration(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getConfiguration(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getConfiguration");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        // No-argument targets get an empty array rather than null, so the access controller always
        // receives an array whose length equals the parameter count.
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * The key includes the parameter list, so it differs from the key built in mayGetDisplayName
     * for the getter of the same property and the two never share a cache entry.
     */
    public static final boolean maySetDisplayName(EntitySynchronizerDescriptor resource, java.lang.String displayName)
    {
        String key = resource.getClass().getName() + ".setDisplayName(" + "java.lang.String," + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("setDisplayName", java.lang.String.class);
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        // The proposed display name travels with the check, which lets the controller judge the
        // new value itself.
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {displayName});
    }

    /**
     * Like the other getter checks, this one fails with a RuntimeException if the runtime class
     * exposes no public zero-argument getUnit.
     */
    public static final boolean mayGetUnit(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getUnit(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getUnit");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Uses the same cache as every other check here, so its key, ending in
     * ".getLastSynchronized()", must stay distinct from theirs.
     */
    public static final boolean mayGetLastSynchronized(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getLastSynchronized(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getLastSynchronized");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * The method name string passed to getMethod must match the one in the key. If they differed,
     * a cached entry could hold a Method other than the one the key names.
     */
    public static final boolean mayGetSynchronizer(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getSynchronizer(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getSynchronizer");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Resolution happens once per runtime class and method; later calls for the same class reuse
     * the stored Method and only consult the access controller.
     */
    public static final boolean mayGetAuthenticator(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getAuthenticator(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getAuthenticator");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Asks only whether shutdown may be called; it does not call it. The target object is passed
     * so the controller can decide per instance.
     */
    public static final boolean mayShutdown(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".shutdown(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("shutdown");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Same flow as the other no-argument checks: a cache hit goes straight to the access
     * controller.
     */
    public static final boolean mayGetFactory(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getFactory(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getFactory");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Its key ends in "getDescription()" while the key in maySetDescription ends in
     * "setDescription(java.lang.String,)", so each method keeps its own cache entry.
     */
    public static final boolean mayGetDescription(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getDescription(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getDescription");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * For runtime class p.Impl the key becomes "p.Impl.setDescription(java.lang.String,)". The
     * description argument reaches the controller as the single element of the argument array.
     */
    public static final boolean maySetDescription(EntitySynchronizerDescriptor resource, java.lang.String description)
    {
        String key = resource.getClass().getName() + ".setDescription(" + "java.lang.String," + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("setDescription", java.lang.String.class);
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {description});
    }

    /**
     * A NoSuchMethodException here propagates as a RuntimeException, so a caller that expects only
     * true or false must be ready for an exception.
     */
    public static final boolean mayGetId(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getId(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getId");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * The method name is used exactly as written, both in the key and in the getMethod lookup.
     */
    public static final boolean mayGetIParent(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getIParent(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getIParent");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Checks access to the no-argument getter; maySetDisplayName covers the setter.
     */
    public static final boolean mayGetDisplayName(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".getDisplayName(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("getDisplayName");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Like mayShutdown, it only reports permission, and the operation itself is not run here.
     */
    public static final boolean mayDelete(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".delete(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("delete");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Like every other check, the result comes from hasAccess and is never cached, so a change in
     * the caller's rights takes effect on the next call.
     */
    public static final boolean mayUpdate(EntitySynchronizerDescriptor resource)
    {
        String key = resource.getClass().getName() + ".update(" + ")";
        Method method = methodCache.retrieve(key);
        if (method == null) {
            try
            {
                method = resource.getClass().getMethod("update");
                if (method.getDeclaringClass() != resource.getClass())
                {
                    method = method.getDeclaringClass().getMethod(method.getName(), method.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, method);
        }
        
        SecurityProvider soProvider = ServiceLocator.getService(SecurityProvider.class);
        return soProvider.getMethodAccessController().hasAccess(method, resource, new Object[] {});
    }

    /**
     * Class initialization runs this block before any static check can execute, so methodCache is
     * set before first use.
     */
    static
    {
        // The cache is obtained by name from CacheFactory.
        methodCache = CacheFactory.createCache("DomainHelperMethodCache");
    }
}
