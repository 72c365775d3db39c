/*
 * Decides whether a given WorkspaceTemplate method may be called on a given instance with given
 * arguments, using the security provider's method access controller. Every public check follows
 * the same path: it builds a text key, reads the shared static cache, resolves the reflected
 * Method with Class.getMethod on a miss and stores it, then fetches the SecurityProvider from the
 * ServiceLocator and returns the answer of hasAccess. The checks share only the cache, and they
 * need no particular call order because entries are created lazily on first use. All checks return
 * a boolean, and the only exception they raise themselves is a RuntimeException when lookup fails.
 */
package com.norvatro.plugins.contentmanagement.site.workspacetemplate;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;

/**
 * Checks through the method access controller whether a method of a
 * {@link WorkspaceTemplate} may be invoked. Resolved methods are cached per
 * runtime class and signature; when a method is inherited, it is looked up
 * again on its declaring class.
 */
public final class WorkspaceTemplateSH {

    /**
     * Every check in this class reads and writes this one cache, so two checks can share it only
     * because their keys differ in method name or parameter list. An entry exists only after a
     * lookup for that runtime class and signature has succeeded, and a failed lookup leaves the
     * cache unchanged.
     */
    private static Cache<String, Method> methodCache = CacheFactory
        .createCache("DomainHelperMethodCache");

    /**
     * Returns the controller's verdict on calling getWorkspaces() on resource. A null resource
     * fails with NullPointerException at getClass() before the cache is read.
     */
    public static final boolean mayGetWorkspaces(WorkspaceTemplate resource) {
        // The key is the runtime class name, a dot, the method name, "(", each parameter type name
        // followed by a comma, then ")". If the runtime class is WorkspaceTemplate itself, the key
        // is
        // "com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate.getWorkspaces()".
        // Keying by runtime class keeps subclasses apart, since they may resolve to different
        // methods.
        String cacheKey = resource.getClass().getName() + ".getWorkspaces("
            + ")";
        // A null result means the key is not cached yet. The cache is read before any reflection,
        // so repeated checks on the same runtime class skip getMethod completely.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // The empty array selects the overload with no arguments. It must agree with the
                // "()" in the key, because the key text is written by hand and is not built from
                // this array.
                Class< ? >[] paramsCls = new Class[] {};
                // getMethod finds only public methods and searches the runtime class and its
                // supertypes. If getWorkspaces is not public on resource's class, the result is
                // NoSuchMethodException.
                m = resource.getClass().getMethod("getWorkspaces", paramsCls);
                // For an inherited method the declaring class is a supertype, so this test is true
                // and the method is fetched again from that supertype. When the runtime class
                // declares or overrides the method, the test is false and the first result is
                // kept.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                // Wrapping turns the checked lookup failure into an unchecked one, so callers of
                // the check need no throws clause. The store below is skipped, so the next call
                // with the same key tries the lookup again. A SecurityException from getMethod is
                // not caught and passes up unchanged.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Two calls that both miss will each resolve the method and store it under the same
            // key. Both resolve it from the same class with the same parameter types.
            methodCache.store(cacheKey, m);
        }
        // The provider is fetched from the ServiceLocator on every check instead of being kept in
        // a field, so each check uses whatever the locator returns at that moment.
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The argument array matches what getWorkspaces() would receive, which is nothing. The
        // controller therefore judges the method, the target instance and the arguments together.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Follows the same key, cache, lookup and access sequence as mayGetWorkspaces, for
     * isStartSpace(). For a resource whose runtime class is WorkspaceTemplate itself, the key ends
     * in ".isStartSpace()".
     */
    public static final boolean mayIsStartSpace(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".isStartSpace("
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("isStartSpace", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    public static final boolean maySetStartSpace(WorkspaceTemplate resource,
        boolean startSpace) {
        // The parameter part is "boolean,": the name Class.getName gives the primitive type, plus
        // the comma every listed parameter carries. For runtime class WorkspaceTemplate the key
        // ends in ".setStartSpace(boolean,)".
        String cacheKey = resource.getClass().getName() + ".setStartSpace("
            + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Matching a setStartSpace(boolean) parameter requires boolean.class, the
                // primitive type. Boolean.class would match no method and would end in the
                // RuntimeException below.
                Class< ? >[] paramsCls = new Class[] { boolean.class };
                m = resource.getClass().getMethod("setStartSpace", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // startSpace is autoboxed into a Boolean in the array, so the controller can base its
        // answer on the requested value as well as on the method.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { startSpace });
    }

    /**
     * The value the caller plans to pass does not appear in the cache key, so true and false share
     * one cached Method and differ only in what hasAccess receives.
     */
    public static final boolean maySetMountVisible(WorkspaceTemplate resource,
        boolean mountVisible) {
        // This key differs from the isMountVisible() key in both name and parameter list, so the
        // getter and setter checks never overwrite each other's entry.
        String cacheKey = resource.getClass().getName() + ".setMountVisible("
            + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { boolean.class };
                // A method found here that the runtime class inherits is fetched again from its
                // declaring class before it is cached. A subclass that overrides setMountVisible
                // keeps its own Method under its own class-name key.
                m = resource.getClass().getMethod("setMountVisible", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The boxed mountVisible is the only argument element, matching the single boolean
        // parameter of the method being checked.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { mountVisible });
    }

    /**
     * Checks setForumVisible(boolean) for the given instance and value. The cache entry is per
     * runtime class, so the first check on a new subclass does its own lookup even when
     * WorkspaceTemplate is already cached.
     */
    public static final boolean maySetForumVisible(WorkspaceTemplate resource,
        boolean forumVisible) {
        String cacheKey = resource.getClass().getName() + ".setForumVisible("
            + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { boolean.class };
                // NoSuchMethodException comes up only when the runtime class has no public
                // setForumVisible taking a primitive boolean, either its own or inherited.
                m = resource.getClass().getMethod("setForumVisible", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The controller gets the intended forumVisible value boxed as a Boolean, next to the
        // Method and the target.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { forumVisible });
    }

    public static final boolean maySetMemberTabVisible(
        WorkspaceTemplate resource, boolean memberTabVisible) {
        // The key is split across two string pieces but yields the same form as the others, for
        // example "...WorkspaceTemplate.setMemberTabVisible(boolean,)" when the runtime class is
        // WorkspaceTemplate.
        String cacheKey = resource.getClass().getName()
            + ".setMemberTabVisible(" + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { boolean.class };
                // The name passed here must match the name in the key above. If the two drifted
                // apart, a cached Method could be returned for the wrong method name.
                m = resource.getClass().getMethod("setMemberTabVisible",
                    paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // Passing memberTabVisible lets the controller distinguish a request to show the tab from
        // a request to hide it.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { memberTabVisible });
    }

    /**
     * A getter check: it resolves isMountVisible() with no parameter types and asks the controller
     * with an empty argument array.
     */
    public static final boolean mayIsMountVisible(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".isMountVisible("
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // When resource's class is a subclass that does not override isMountVisible, the
                // declaring class differs and the method is looked up again on that declaring
                // class below.
                m = resource.getClass().getMethod("isMountVisible", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Same pattern for isForumVisible(). Its key "...isForumVisible()" is distinct from the
     * setter's "...setForumVisible(boolean,)".
     */
    public static final boolean mayIsForumVisible(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".isForumVisible("
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // The parameter array is empty, so only the isForumVisible overload without
                // parameters can match.
                m = resource.getClass().getMethod("isForumVisible", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks isMemberTabVisible() on resource. The key and the lookup both name the method with no
     * parameters, so they stay in step with each other.
     */
    public static final boolean mayIsMemberTabVisible(
        WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName()
            + ".isMemberTabVisible(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("isMemberTabVisible",
                    paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // An empty argument array tells the controller that no values would be passed to the
        // getter.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks countWorkspaces() for the instance. The answer comes only from the controller,
     * because this check never invokes countWorkspaces.
     */
    public static final boolean mayCountWorkspaces(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".countWorkspaces("
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // The lookup happens only on a cache miss. After the first successful call for a
                // runtime class, countWorkspaces is not looked up again for that class.
                m = resource.getClass().getMethod("countWorkspaces", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    public static final boolean maySetDisplayName(WorkspaceTemplate resource,
        String displayName) {
        // Parameter types appear as Class.getName returns them, fully qualified, so for runtime
        // class WorkspaceTemplate the key ends in ".setDisplayName(java.lang.String,)".
        String cacheKey = resource.getClass().getName() + ".setDisplayName("
            + "java.lang.String," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // getMethod matches the declared parameter type exactly, so a setDisplayName
                // declared with a different parameter type would not be found through
                // String.class.
                Class< ? >[] paramsCls = new Class[] { String.class };
                m = resource.getClass().getMethod("setDisplayName", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // A null displayName becomes a null element in the array. The key and the lookup do not
        // depend on it, so only the controller sees it.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { displayName });
    }

    /**
     * Checks getUnit() with the usual sequence. For runtime class WorkspaceTemplate the key ends
     * in ".getUnit()".
     */
    public static final boolean mayGetUnit(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getUnit(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("getUnit", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks setUnit with the given unit as the proposed argument. Overloads of setUnit with other
     * parameter types would get separate keys, because the fully qualified Unit name is part of
     * this one.
     */
    public static final boolean maySetUnit(WorkspaceTemplate resource, Unit unit) {
        String cacheKey = resource.getClass().getName() + ".setUnit("
            + "com.norvatro.plugins.usermanagement.unit.api.Unit," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Unit.class must be exactly the declared parameter type, because getMethod
                // matches parameter types exactly and not by assignability.
                Class< ? >[] paramsCls = new Class[] { Unit.class };
                m = resource.getClass().getMethod("setUnit", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The unit is handed to the controller as given, null included.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { unit });
    }

    /**
     * Checks getDefaultRoles() on resource. No argument values are involved, so a cached Method
     * and an empty array are all the controller receives besides the target.
     */
    public static final boolean mayGetDefaultRoles(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getDefaultRoles("
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("getDefaultRoles", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    public static final boolean mayAddDefaultRole(WorkspaceTemplate resource,
        Role role) {
        // The key holds the fully qualified Role name, for example
        // "...WorkspaceTemplate.addDefaultRole(com.norvatro.security.roles.Role,)" for the base
        // class, which keeps it apart from other addDefaultRole overloads.
        String cacheKey = resource.getClass().getName() + ".addDefaultRole("
            + "com.norvatro.security.roles.Role," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { Role.class };
                // Role.class selects the overload with a single Role parameter. Any other declared
                // parameter type leads to the RuntimeException below.
                m = resource.getClass().getMethod("addDefaultRole", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The role to be added goes to the controller, so the answer may depend on which role is
        // requested.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { role });
    }

    /**
     * Mirrors mayAddDefaultRole. The two keys differ only in the method name, which is enough to
     * keep their cache entries separate.
     */
    public static final boolean mayRemoveDefaultRole(
        WorkspaceTemplate resource, Role role) {
        String cacheKey = resource.getClass().getName()
            + ".removeDefaultRole(" + "com.norvatro.security.roles.Role," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { Role.class };
                // The lookup only searches for the method and does not run it, so nothing is
                // removed by this check.
                m = resource.getClass()
                    .getMethod("removeDefaultRole", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The role that would be removed is passed on so the controller can judge that particular
        // removal.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { role });
    }

    /**
     * Checks getTopPage() with no arguments. On a cache hit the cost is the key concatenation, one
     * cache read, one service lookup and the controller call.
     */
    public static final boolean mayGetTopPage(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getTopPage(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("getTopPage", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    public static final boolean maySetTopPage(WorkspaceTemplate resource,
        IPage topPage) {
        // The parameter type is written as the fully qualified IPage name, matching what
        // Class.getName returns for that type.
        String cacheKey = resource.getClass().getName() + ".setTopPage("
            + "com.norvatro.plugins.contentmanagement.page.IPage," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // IPage.class must be the exact declared parameter type of setTopPage. A method
                // declared with an implementing class as its parameter would not match.
                Class< ? >[] paramsCls = new Class[] { IPage.class };
                m = resource.getClass().getMethod("setTopPage", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // topPage is passed as the single argument element, in the same position it would take in
        // the real call.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { topPage });
    }

    /**
     * Checks delete() without calling it. An allowed result does not mean delete was invoked or
     * has succeeded.
     */
    public static final boolean mayDelete(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".delete(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // Any public delete() with no parameters that resource's class declares or
                // inherits is found here.
                m = resource.getClass().getMethod("delete", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks isActive(). For runtime class WorkspaceTemplate the key ends in ".isActive()",
     * distinct from ".setActive(boolean,)".
     */
    public static final boolean mayIsActive(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".isActive(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("isActive", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Worked case: for a WorkspaceTemplate instance and active = false, the key is the class name
     * plus ".setActive(boolean,)", the Method comes from the cache or getMethod, and hasAccess
     * receives a single-element array holding Boolean.FALSE.
     */
    public static final boolean maySetActive(WorkspaceTemplate resource,
        boolean active) {
        String cacheKey = resource.getClass().getName() + ".setActive("
            + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { boolean.class };
                // boolean.class must match the primitive parameter type. A setActive declared with
                // a Boolean parameter would not be found.
                m = resource.getClass().getMethod("setActive", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { active });
    }

    /**
     * Checks getDescription() for resource. The result is exactly the controller's boolean and is
     * not altered here.
     */
    public static final boolean mayGetDescription(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getDescription("
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // If the runtime class overrides getDescription, the declaring class equals the
                // runtime class and the first result is cached unchanged.
                m = resource.getClass().getMethod("getDescription", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks setOwner with the proposed owner. Entity is written fully qualified in the key to
     * match Class.getName.
     */
    public static final boolean maySetOwner(WorkspaceTemplate resource,
        Entity owner) {
        String cacheKey = resource.getClass().getName() + ".setOwner("
            + "com.norvatro.plugins.usermanagement.entity.api.Entity," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { Entity.class };
                // Entity.class has to equal the declared parameter type exactly, or the lookup
                // fails and nothing is cached.
                m = resource.getClass().getMethod("setOwner", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The owner, which may be null, becomes the only element of the argument array.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { owner });
    }

    /**
     * Checks setDescription(String). Its key ends in "(java.lang.String,)", like
     * maySetDisplayName, but the differing method names keep the two entries apart.
     */
    public static final boolean maySetDescription(WorkspaceTemplate resource,
        String description) {
        String cacheKey = resource.getClass().getName() + ".setDescription("
            + "java.lang.String," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { String.class };
                m = resource.getClass()
                    .getMethod("setDescription", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // The description text is passed through so the controller can inspect the value that
        // would be set.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { description });
    }

    /**
     * Checks getId() with the standard sequence and an empty argument array.
     */
    public static final boolean mayGetId(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getId(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // Each runtime class gets its own lookup and cache entry, so instances of two
                // different subclasses never share a Method here.
                m = resource.getClass().getMethod("getId", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks getIChildren(), using the method name exactly as it is spelled in the key and in the
     * lookup.
     */
    public static final boolean mayGetIChildren(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getIChildren(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("getIChildren", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks getIParent(). Only the runtime class and the method name vary the key, because there
     * are no parameters.
     */
    public static final boolean mayGetIParent(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getIParent(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("getIParent", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks getDisplayName(). Its key ends in "()" while the setter's ends in
     * "(java.lang.String,)", so the two never collide.
     */
    public static final boolean mayGetDisplayName(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getDisplayName("
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("getDisplayName", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks getOwner() and passes no arguments, in contrast to maySetOwner, which passes the
     * proposed Entity.
     */
    public static final boolean mayGetOwner(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".getOwner(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("getOwner", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks update() without invoking it. As with mayDelete, the controller decides on the Method
     * and the target alone.
     */
    public static final boolean mayUpdate(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".update(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // A missing public update() with no parameters ends in the RuntimeException below,
                // and the key stays uncached.
                m = resource.getClass().getMethod("update", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks setShared(boolean). For runtime class WorkspaceTemplate the key ends in
     * ".setShared(boolean,)".
     */
    public static final boolean maySetShared(WorkspaceTemplate resource,
        boolean shared) {
        String cacheKey = resource.getClass().getName() + ".setShared(" + "boolean,"
            + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] { boolean.class };
                m = resource.getClass().getMethod("setShared", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        // shared is boxed into the argument array, so enabling and disabling sharing can get
        // different answers from the controller.
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] { shared });
    }

    /**
     * Checks isShareDisablingAllowed(), which has no parameters, so the key ends in "()" and the
     * argument array is empty.
     */
    public static final boolean mayIsShareDisablingAllowed(
        WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName()
            + ".isShareDisablingAllowed(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                // The name string here and the one in the key above must stay identical, or a
                // cached entry could belong to a different method.
                m = resource.getClass().getMethod("isShareDisablingAllowed",
                    paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

    /**
     * Checks isShared(). Like every check in the class, it throws only on a null resource, on a
     * failed lookup or on an exception from the provider or controller.
     */
    public static final boolean mayIsShared(WorkspaceTemplate resource) {
        String cacheKey = resource.getClass().getName() + ".isShared(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                Class< ? >[] paramsCls = new Class[] {};
                m = resource.getClass().getMethod("isShared", paramsCls);
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                        m.getParameterTypes());
                }
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        SecurityProvider securityProvider = ServiceLocator
            .getService(SecurityProvider.class);
        return securityProvider.getMethodAccessController().hasAccess(m,
            resource, new Object[] {});
    }

}
