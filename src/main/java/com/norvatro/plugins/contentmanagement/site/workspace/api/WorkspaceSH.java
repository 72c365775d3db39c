/*
 * Decides whether the current caller may call a given public operation on a Workspace instance
 * with the given arguments. Each may method builds a string key from the instance's runtime class
 * name and the operation's signature. It then looks the reflected Method up in methodCache, and on
 * a miss resolves it with Class.getMethod and stores it. Finally it passes the Method, the
 * instance and the argument array to the method access controller of the SecurityProvider obtained
 * through ServiceLocator. None of these methods calls the checked operation itself; they only
 * return the controller's boolean. methodCache is the only state they share, across methods, calls
 * and threads.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.api;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Security helper: checks whether the current caller may invoke a given Workspace method,
 * caching the reflected methods by class and signature.
 */
public final class WorkspaceSH
{

    /**
     * Checks the no-argument isActive operation. A null resource throws NullPointerException at
     * getClass before any cache or reflection work. A failed lookup throws and stores nothing, so
     * the next call tries the lookup again.
     */
    public static final boolean mayIsActive(Workspace resource)
    {
        // The key is the runtime class name, a dot, the method name, then parameter type names in
        // parentheses, each followed by a comma. For a resource of class pkg.WorkspaceImpl this
        // gives pkg.WorkspaceImpl.isActive(). Because the runtime class is part of the key, two
        // Workspace implementations never share an entry.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".isActive(").append(")").toString();

        // A hit skips reflection entirely. The key must be built exactly the same way for retrieve
        // and store, or every call misses and repeats the lookup.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                // Class.getMethod returns only public methods, inherited ones included, so an
                // implementation whose isActive is not public ends in NoSuchMethodException.
                m = resource.getClass().getMethod("isActive");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                // The checked exception is wrapped in an unchecked one, so the may methods need no
                // throws clause. Callers get a RuntimeException here, never a false result.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Reached only after a successful lookup, so no key is ever stored with a null Method.
            methodCache.store(cacheKey, m);
        }

        // The SecurityProvider is fetched through ServiceLocator on every call rather than kept
        // here. The empty array matches isActive's empty parameter list; array length and order
        // must line up with m's parameter types.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setActive for the value the caller intends to set. getMethod is given boolean.class,
     * so only a setActive taking a primitive boolean matches; one declared with Boolean would not
     * be found.
     */
    public static final boolean maySetActive(Workspace resource, boolean active)
    {
        // For a resource of class pkg.WorkspaceImpl the key is
        // pkg.WorkspaceImpl.setActive(boolean,), with a comma after the single type name, as in
        // every keyed signature here.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setActive(").append("boolean,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("setActive", boolean.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // The primitive active is autoboxed to Boolean in the array, so the controller can judge
        // the requested new value, not the current state.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {active});
    }

    /**
     * Checks the no-argument update operation. The lookup and caching follow mayIsActive exactly;
     * the key ends in .update().
     */
    public static final boolean mayUpdate(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".update(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("update");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // Only permission is decided here; update is not called, so nothing is persisted by this
        // check.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks the no-argument delete. The workspace is not deleted; a true result only means the
     * controller allows the call.
     */
    public static final boolean mayDelete(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".delete(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("delete");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getId. If the runtime class has no public getId, the caller gets a RuntimeException
     * rather than false, and nothing is cached for that class.
     */
    public static final boolean mayGetId(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getId(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getId");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getDisplayName with no arguments; the key ends in .getDisplayName().
     */
    public static final boolean mayGetDisplayName(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getDisplayName(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getDisplayName");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setDisplayName for a proposed new name. A null displayName is still accepted and ends
     * up as a null element in the argument array, so any rule about null names is the controller's
     * to apply.
     */
    public static final boolean maySetDisplayName(Workspace resource, String displayName)
    {
        // Parameter types in the key use fully qualified names, so this key ends in
        // .setDisplayName(java.lang.String,).
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setDisplayName(").append("java.lang.String,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("setDisplayName", String.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {displayName});
    }

    /**
     * Checks setDescription for a proposed text. The key ends in
     * .setDescription(java.lang.String,), and the argument array carries the description as given,
     * null included.
     */
    public static final boolean maySetDescription(Workspace resource, String description)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setDescription(").append("java.lang.String,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("setDescription", String.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {description});
    }

    /**
     * Checks getOwner with no arguments; the key ends in .getOwner().
     */
    public static final boolean mayGetOwner(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getOwner(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getOwner");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setOwner for a proposed new owner. getMethod is given Entity.class, so the
     * implementation must declare setOwner with exactly an Entity parameter; a subtype parameter
     * would not match.
     */
    public static final boolean maySetOwner(Workspace resource, Entity owner)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setOwner(").append("com.norvatro.plugins.usermanagement.entity.api.Entity,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("setOwner", Entity.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // The proposed owner is passed through, so the controller can decide per target entity and
        // not only per operation.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {owner});
    }

    /**
     * Checks getDescription with no arguments; its key differs from setDescription's both in name
     * and in the empty parameter list.
     */
    public static final boolean mayGetDescription(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getDescription(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getDescription");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getIParent with no arguments; the key ends in .getIParent().
     */
    public static final boolean mayGetIParent(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getIParent(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getIParent");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getIChildren with no arguments; the key ends in .getIChildren().
     */
    public static final boolean mayGetIChildren(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getIChildren(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getIChildren");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks isMember for a given entity. The entity travels in the argument array, so the
     * controller can decide per entity.
     */
    public static final boolean mayIsMember(Workspace resource, Entity entity)
    {
        // For pkg.WorkspaceImpl this key is
        // pkg.WorkspaceImpl.isMember(com.norvatro.plugins.usermanagement.entity.api.Entity,).
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".isMember(").append("com.norvatro.plugins.usermanagement.entity.api.Entity,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("isMember", Entity.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {entity});
    }

    /**
     * Checks isImplicitMember for a given entity. Its key has a different method name from
     * isMember's, so the two entries never overwrite each other even though both take an Entity.
     */
    public static final boolean mayIsImplicitMember(Workspace resource, Entity entity)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".isImplicitMember(").append("com.norvatro.plugins.usermanagement.entity.api.Entity,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("isImplicitMember", Entity.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {entity});
    }

    /**
     * Checks the one-argument addMember overload. Its key ends in
     * .addMember(com.norvatro.plugins.usermanagement.entity.api.Entity,) and cannot collide with
     * the two-argument overload, which adds java.util.Collection, before the closing parenthesis.
     */
    public static final boolean mayAddMember(Workspace resource, Entity entity)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".addMember(").append("com.norvatro.plugins.usermanagement.entity.api.Entity,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                // Passing only Entity.class selects the one-argument overload; getMethod matches
                // the exact parameter list, not the name alone.
                m = resource.getClass().getMethod("addMember", Entity.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {entity});
    }

    /**
     * Checks the addMember overload that also takes a collection of roles. The raw Collection
     * parameter is matched by Collection.class, which also matches a generic Collection parameter
     * because generics are erased at run time.
     */
    public static final boolean mayAddMember(Workspace resource, Entity entity, Collection roleCol)
    {
        // Each parameter type name is followed by a comma, so for pkg.WorkspaceImpl the key is
        // pkg.WorkspaceImpl.addMember(com.norvatro.plugins.usermanagement.entity.api.Entity,java.util.Collection,).
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".addMember(").append("com.norvatro.plugins.usermanagement.entity.api.Entity,").append("java.util.Collection,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("addMember", Entity.class, Collection.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // The argument order entity, roleCol matches the order of the parameter types in m;
        // swapping them would give the controller mismatched values.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {entity, roleCol});
    }

    /**
     * Checks removeMember for a given entity; the key ends in
     * .removeMember(com.norvatro.plugins.usermanagement.entity.api.Entity,).
     */
    public static final boolean mayRemoveMember(Workspace resource, Entity entity)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".removeMember(").append("com.norvatro.plugins.usermanagement.entity.api.Entity,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("removeMember", Entity.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {entity});
    }

    /**
     * Checks getMembers with no arguments; the key ends in .getMembers().
     */
    public static final boolean mayGetMembers(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getMembers(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getMembers");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getMemberCount with no arguments. It has its own cache entry and access decision,
     * separate from getMembers.
     */
    public static final boolean mayGetMemberCount(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getMemberCount(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getMemberCount");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getWorkspaceTemplate with no arguments; the key ends in .getWorkspaceTemplate().
     */
    public static final boolean mayGetWorkspaceTemplate(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getWorkspaceTemplate(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getWorkspaceTemplate");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getTopPage with no arguments; the key ends in .getTopPage().
     */
    public static final boolean mayGetTopPage(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getTopPage(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getTopPage");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setTopPage for a proposed page. getMethod is given IPage.class, so the
     * implementation's setTopPage must take exactly IPage.
     */
    public static final boolean maySetTopPage(Workspace resource, IPage topPage)
    {
        // The key ends in .setTopPage(com.norvatro.plugins.contentmanagement.page.IPage,), the
        // fully qualified name of the parameter type.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setTopPage(").append("com.norvatro.plugins.contentmanagement.page.IPage,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("setTopPage", IPage.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {topPage});
    }

    /**
     * Checks getDefaultRoles with no arguments; the key ends in .getDefaultRoles().
     */
    public static final boolean mayGetDefaultRoles(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getDefaultRoles(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getDefaultRoles");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks addDefaultRole for a given role. The role is passed through, so the controller can
     * allow some roles and refuse others.
     */
    public static final boolean mayAddDefaultRole(Workspace resource, Role role)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".addDefaultRole(").append("com.norvatro.security.roles.Role,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("addDefaultRole", Role.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {role});
    }

    /**
     * Checks removeDefaultRole for a given role; the key ends in
     * .removeDefaultRole(com.norvatro.security.roles.Role,).
     */
    public static final boolean mayRemoveDefaultRole(Workspace resource, Role role)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".removeDefaultRole(").append("com.norvatro.security.roles.Role,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("removeDefaultRole", Role.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {role});
    }

    /**
     * Checks getUnit with no arguments; the key ends in .getUnit().
     */
    public static final boolean mayGetUnit(Workspace resource)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getUnit(").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("getUnit");
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setUnit for a proposed unit. getMethod is given Unit.class, and the unit is passed to
     * the controller as the single argument.
     */
    public static final boolean maySetUnit(Workspace resource, Unit unit)
    {
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setUnit(").append("com.norvatro.plugins.usermanagement.unit.api.Unit,").append(")").toString();

        Method m = methodCache.retrieve(cacheKey);
        if (m == null)
        {
            try
            {
                m = resource.getClass().getMethod("setUnit", Unit.class);
                // If the method is defined on a superclass or superinterface,
                // make sure to use higher up declaration if needed
                if (m.getDeclaringClass() != resource.getClass())
                    m = m.getDeclaringClass().getMethod(m.getName(), m.getParameterTypes());
            }
            catch (NoSuchMethodException e)
            {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().hasAccess(m, resource, new Object[] {unit});
    }

    /**
     * Maps signature keys to resolved Methods for all the may methods above. Although it is
     * declared last, static initializers run when the class is initialized, so the cache exists
     * before any of these static methods can run. If two callers miss on the same key at once,
     * both resolve the same Method independently.
     */
    private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

}
