/*
 * Answers whether the current caller may run a given public method on a workspace resource, by
 * resolving that method through reflection and passing it to the security provider's method access
 * controller along with the arguments the caller plans to use. Each static helper follows the same
 * path: build a cache key from the resource's runtime class and the method signature, reuse a
 * cached Method or look it up once and store it, then ask the controller. The checked method is
 * never invoked here. All helpers share one static Method cache, and the class name, method name
 * and parameter list in each key keep their entries apart.
 */
package com.norvatro.plugins.contentmanagement.site.api;

import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;

/**
 * Holds only static helpers, one per checked workspace method, so callers can test a permission
 * before attempting the real call. Each helper needs a non-null resource, because the first step
 * calls resource.getClass() and a null resource fails there with a NullPointerException.
 */
public final class AbstractWorkspaceSH
{
    /**
     * Maps signature keys to resolved Method objects so that reflection runs only on the first
     * check for a given runtime class and method. Keys start with the runtime class name, so two
     * subclasses of AbstractWorkspace that inherit the same setter each get their own entry.
     */
    private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

    /**
     * The displayName argument is not inspected here; it is forwarded in the argument array so the
     * access controller can base its decision on the proposed value.
     */
    public static final boolean maySetDisplayName(final AbstractWorkspace resource, final java.lang.String displayName)
    {
        // The key lists each parameter type followed by a comma, so for a resource whose runtime
        // class is named p.W the key is "p.W.setDisplayName(java.lang.String,)". Lookups only hit
        // if the key is built in exactly this form, so any change to its format must be made in
        // every helper.
        final String key = resource.getClass().getName() + ".setDisplayName(java.lang.String," + ")";
        final Method m;
        Method tmp;
        // A null result is treated as a cache miss, which starts the reflective lookup below.
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                // Class.getMethod finds only public methods, including inherited ones, and matches
                // the parameter types exactly; a resource class without a public
                // setDisplayName(String) ends up in the catch block.
                tmp = resource.getClass().getMethod("setDisplayName", java.lang.String.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                // A missing method is reported as an unchecked exception instead of a false
                // result, so a signature mismatch between this helper and the resource class stops
                // the caller.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Only a successful lookup reaches this store, so failed lookups leave nothing in the
            // cache and are retried on the next call.
            methodCache.store(key, tmp);
        }
        m = tmp;
        // The controller receives the resolved Method, the target resource and the would-be
        // arguments in declaration order, and its boolean answer is returned unchanged.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{displayName});
    }

    /**
     * Checks a no-argument getter, so the controller receives an empty argument array, not null.
     */
    public static final boolean mayGetUnit(final AbstractWorkspace resource)
    {
        // With no parameters the key ends in "()", for example "p.W.getUnit()", which cannot
        // collide with the one-argument setUnit key that ends in "Unit,)".
        final String key = resource.getClass().getName() + ".getUnit(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getUnit");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Forwards the proposed Unit so the controller can judge the specific assignment; a null unit
     * is passed on as a null array element.
     */
    public static final boolean maySetUnit(final AbstractWorkspace resource, final com.norvatro.plugins.usermanagement.unit.api.Unit unit)
    {
        // The key is split across two lines, but the concatenation still yields
        // "…setUnit(com.norvatro.plugins.usermanagement.unit.api.Unit,)".
        final String key = resource.getClass().getName() + ".setUnit(" + "com.norvatro.plugins.usermanagement.unit.api.Unit,"
                + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                // The lookup uses Unit.class exactly, so a resource method declared with a subtype
                // or supertype of Unit as its parameter would not match and would raise the lookup
                // failure.
                tmp = resource.getClass().getMethod("setUnit", com.norvatro.plugins.usermanagement.unit.api.Unit.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{unit});
    }

    /**
     * Checks read access to the default roles through the no-argument getDefaultRoles method.
     */
    public static final boolean mayGetDefaultRoles(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getDefaultRoles(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getDefaultRoles");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Passes the role to be added so that permission can depend on which role is involved.
     */
    public static final boolean mayAddDefaultRole(final AbstractWorkspace resource, final com.norvatro.security.roles.Role role)
    {
        // This key differs from the remove-role key only in the method name, so checks for adding
        // and removing a role on the same class keep separate cache entries.
        final String key = resource.getClass().getName() + ".addDefaultRole(" + "com.norvatro.security.roles.Role," + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("addDefaultRole", com.norvatro.security.roles.Role.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{role});
    }

    /**
     * Mirrors mayAddDefaultRole for removeDefaultRole(Role), forwarding the role that would be
     * removed.
     */
    public static final boolean mayRemoveDefaultRole(final AbstractWorkspace resource, final com.norvatro.security.roles.Role role)
    {
        final String key = resource.getClass().getName() + ".removeDefaultRole(" + "com.norvatro.security.roles.Role," + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("removeDefaultRole", com.norvatro.security.roles.Role.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{role});
    }

    /**
     * Checks the no-argument getTopPage method with an empty argument array.
     */
    public static final boolean mayGetTopPage(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getTopPage(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getTopPage");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Forwards the candidate IPage; the lookup matches a setTopPage declared with exactly that
     * interface type.
     */
    public static final boolean maySetTopPage(final AbstractWorkspace resource, final com.norvatro.plugins.contentmanagement.page.IPage topPage)
    {
        final String key = resource.getClass().getName() + ".setTopPage(" + "com.norvatro.plugins.contentmanagement.page.IPage," + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("setTopPage", com.norvatro.plugins.contentmanagement.page.IPage.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{topPage});
    }

    /**
     * Asks whether delete() may be called; a true result only grants permission and does not
     * delete anything.
     */
    public static final boolean mayDelete(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".delete(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("delete");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * The checked method is the boolean accessor isActive, so its key ends in ".isActive()".
     */
    public static final boolean mayIsActive(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".isActive(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("isActive");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Checks setActive with a primitive boolean parameter.
     */
    public static final boolean maySetActive(final AbstractWorkspace resource, final boolean active)
    {
        final String key = resource.getClass().getName() + ".setActive(" + "boolean," + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                // The lookup has to name boolean.class; searching with Boolean.class would not
                // find a setActive(boolean) method.
                tmp = resource.getClass().getMethod("setActive", boolean.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        // The primitive active value is autoboxed to a Boolean inside the Object array handed to
        // the controller.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{active});
    }

    /**
     * Checks the no-argument getDescription method.
     */
    public static final boolean mayGetDescription(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getDescription(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getDescription");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Forwards the proposed owner Entity so the controller can judge the change of ownership
     * itself; a null owner is passed through as a null element.
     */
    public static final boolean maySetOwner(final AbstractWorkspace resource, final com.norvatro.plugins.usermanagement.entity.api.Entity owner)
    {
        // As in maySetUnit, the key is built over two lines and ends in "Entity,)".
        final String key = resource.getClass().getName() + ".setOwner(" + "com.norvatro.plugins.usermanagement.entity.api.Entity,"
                + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("setOwner", com.norvatro.plugins.usermanagement.entity.api.Entity.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{owner});
    }

    /**
     * Same pattern as maySetDisplayName, but the key names setDescription, so the two String
     * setters never share a cache entry.
     */
    public static final boolean maySetDescription(final AbstractWorkspace resource, final java.lang.String description)
    {
        final String key = resource.getClass().getName() + ".setDescription(" + "java.lang.String," + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("setDescription", java.lang.String.class);
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{description});
    }

    /**
     * Checks the no-argument getId method with an empty argument array.
     */
    public static final boolean mayGetId(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getId(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getId");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Checks getIChildren, looked up by exactly that name with no parameters.
     */
    public static final boolean mayGetIChildren(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getIChildren(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getIChildren");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Checks getIParent; the lookup fails with the wrapped exception if the runtime class has no
     * public method of that name.
     */
    public static final boolean mayGetIParent(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getIParent(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getIParent");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Read counterpart of maySetDisplayName; its key ends in "getDisplayName()" and so has its own
     * cache entry.
     */
    public static final boolean mayGetDisplayName(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getDisplayName(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getDisplayName");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Read counterpart of maySetOwner, sent to the controller with no arguments.
     */
    public static final boolean mayGetOwner(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".getOwner(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("getOwner");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }

    /**
     * Asks whether update() may be called; like every other helper in this class, it resolves and
     * caches the Method but never invokes it.
     */
    public static final boolean mayUpdate(final AbstractWorkspace resource)
    {
        final String key = resource.getClass().getName() + ".update(" + ")";
        final Method m;
        Method tmp;
        tmp = methodCache.retrieve(key);
        if (tmp == null)
        {
            try
            {
                tmp = resource.getClass().getMethod("update");
                // Look the method up again on the class that declares it.
                if (tmp.getDeclaringClass() != resource.getClass()) tmp = tmp.getDeclaringClass().getMethod(tmp.getName(), tmp.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(key, tmp);
        }
        m = tmp;
        // The SecurityProvider service is fetched again on each call, not held in a field.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[]{});
    }
}
