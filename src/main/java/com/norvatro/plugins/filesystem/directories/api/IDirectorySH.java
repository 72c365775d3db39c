/*
 * Decides whether a given IDirectory object may have one of its methods called. There is one
 * static check per guarded method and overload, and no check ever runs the guarded method itself.
 * Each check builds a text key from the object's runtime class name, the method name and its
 * parameter type names. It looks the reflective Method up in a static cache; on a miss it finds
 * the Method with getMethod, resolves it again on its declaring class and stores it. The Method,
 * the object and the arguments then go to the method access controller of the SecurityProvider
 * service obtained from the ServiceLocator, and that controller's boolean is returned unchanged.
 * The cache is the only state the checks share, and a missing public method ends in a
 * RuntimeException rather than false.
 */
package com.norvatro.plugins.filesystem.directories.api;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Holds no instance state, since every member is static. The checks can be called in any order,
 * because the only step they share is filling the cache on first use of a key.
 */
public final class IDirectorySH 
{

/**
 * Maps keys of the form "<runtime class>.<method>(<type>,<type>,)" to Method objects, so
 * reflection runs once per key for as long as the cache holds the entry. Entries for different
 * implementing classes never collide, because the runtime class name leads each key. The cache is
 * created when this class is initialised.
 */
private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

/**
 * Method to check execute permission on getFiles()
 */
    public static final boolean mayGetFiles(IDirectory resource)
    {
        // For a resource of class Dir the key is "Dir.getFiles()". It has no parameter and so no
        // comma, which keeps it apart from the key of the IFetchControl overload below. A null
        // resource throws NullPointerException here, before the cache is read.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getFiles(")
            .append(")").toString();
        // A null result means no Method is stored under this key, for example on the first call
        // for this runtime class. The lookup below then runs and stores one.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // getMethod returns only a public method, either declared on the class or
                // inherited from a superclass or interface. With no parameter types given, it
                // matches only a getFiles that takes nothing.
                m = resource.getClass().getMethod("getFiles"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Resolves an inherited method again on the class that declares it. If Dir
                    // inherits getFiles from Base, the Method handed to the controller comes from
                    // Base, while the cache key still names Dir, so each runtime class keeps its
                    // own entry.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // When the runtime class has no public getFiles(), the check throws an unchecked
                // exception instead of returning false. The NoSuchMethodException stays attached
                // as the cause, and nothing is cached, so the next call repeats the lookup.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Runs only after a successful lookup. Two threads that miss at the same time each
            // look up and store an equal Method under the same key, so the later store does not
            // change any result.
            methodCache.store(cacheKey, m);
        }
        // The SecurityProvider service is fetched again on every call, not kept in a field. The
        // empty array fits the zero-parameter method, and the controller's answer is returned as
        // is.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }
    /**
     * Checks the getFiles overload that takes an IFetchControl. The fetchControl value is never
     * read here; it is only placed in the argument array, so a null value reaches the controller
     * as a null element.
     */
    public static final boolean mayGetFiles(IDirectory resource, IFetchControl fetchControl)
    {
        // Example key: "Dir.getFiles(com.norvatro.services.dao.fetchcontrol.IFetchControl,)".
        // Every key with parameters ends in a comma before the closing parenthesis, and this text
        // must match the Class passed to getMethod below.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getFiles(")
            .append("com.norvatro.services.dao.fetchcontrol.IFetchControl,").append(")").toString();
        // The key differs from that of the no-argument overload, so the two getFiles methods are
        // cached and checked as separate Method objects.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // getMethod needs the exact declared parameter type. A getFiles declared with a
                // subtype or supertype of IFetchControl would not match, and the check would end
                // in the RuntimeException below.
                m = resource.getClass().getMethod("getFiles"
                                                        , IFetchControl.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // fetchControl sits in the position of the method's only parameter.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { fetchControl }
        		);
    }

    
/**
 * Method to check execute permission on getParents()
 */
    public static final boolean mayGetParents(IDirectory resource)
    {
        // The key is "Dir.getParents()". Because "(" follows the method name directly, it can
        // never equal "Dir.getParent()" from mayGetParent, so the two similarly named methods keep
        // separate entries.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getParents(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Only a public getParents with no parameters is found; an overload with
                // parameters is not considered.
                m = resource.getClass().getMethod("getParents"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // Reached when the runtime class has no public getParents(). Callers see an
                // unchecked exception whose cause is the NoSuchMethodException.
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching the no-parameter signature looked up above.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getIParent()
 */
    public static final boolean mayGetIParent(IDirectory resource)
    {
        // The key is "Dir.getIParent()". The method name is matched exactly, case included, both
        // in the key and in the lookup below.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getIParent(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getIParent"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    // For an inherited getIParent, the declaring class's own Method, with the same
                    // name and parameter types, replaces the one found through the subclass.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // Returns whatever hasAccess decides for this object; getIParent itself is not called.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on updateLastModification()
 */
    public static final boolean mayUpdateLastModification(IDirectory resource)
    {
        // The key is "Dir.updateLastModification()". It cannot collide with "Dir.update()" from
        // mayUpdate, since after "update" one key continues with "L" and the other with "(".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".updateLastModification(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("updateLastModification"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // A runtime class without a public updateLastModification() makes this check throw
                // on every call, because a failed lookup is never cached.
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty argument array has the same shape as the zero-parameter updateLastModification
        // looked up above.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on containsSubDirectory(java.lang.String)
 */
    public static final boolean mayContainsSubDirectory(IDirectory resource, String name)
    {
        // The name argument is not part of the key. One cached Method serves every name, and only
        // the array given to hasAccess carries the actual value, for example "docs".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".containsSubDirectory(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // String.class must be the declared parameter type exactly, so a
                // containsSubDirectory taking CharSequence or Object would not be found.
                m = resource.getClass().getMethod("containsSubDirectory"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // name is the single element here; a null name is passed along as a null element and is
        // not rejected in this method.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name }
        		);
    }

    
/**
 * Method to check execute permission on getSubDirectory(java.lang.String)
 */
    public static final boolean mayGetSubDirectory(IDirectory resource, String name)
    {
        // The key "Dir.getSubDirectory(java.lang.String,)" stays distinct from the
        // "Dir.getSubDirectories(...)" keys, because the parenthesis follows the name at once.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getSubDirectory(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Requires a public getSubDirectory whose one parameter is declared exactly as
                // String.
                m = resource.getClass().getMethod("getSubDirectory"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // The wrapped exception is unchecked, so callers of this boolean check need no
                // throws clause for a missing method.
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The check only asks the controller; no sub-directory is looked up or returned here.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name }
        		);
    }

    
/**
 * Method to check execute permission on countSubDirectories()
 */
    public static final boolean mayCountSubDirectories(IDirectory resource)
    {
        // The key is "Dir.countSubDirectories()", the first of three keys for this method name;
        // the others end in "IFetchControl,)" and "boolean,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".countSubDirectories(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // With no parameter types given, getMethod picks the no-argument
                // countSubDirectories from among the three overloads.
                m = resource.getClass().getMethod("countSubDirectories"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // An empty array matches the zero-parameter overload.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }
    /**
     * Checks the countSubDirectories overload that takes an IFetchControl, which is forwarded to
     * the controller and not read here.
     */
    public static final boolean mayCountSubDirectories(IDirectory resource, IFetchControl fetchControl)
    {
        // The key is
        // "Dir.countSubDirectories(com.norvatro.services.dao.fetchcontrol.IFetchControl,)", one of
        // the three keys for this name.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".countSubDirectories(")
            .append("com.norvatro.services.dao.fetchcontrol.IFetchControl,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // IFetchControl.class selects this overload, so neither the no-argument nor the
                // boolean version is returned.
                m = resource.getClass().getMethod("countSubDirectories"
                                                        , IFetchControl.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The single element lines up with the single IFetchControl parameter.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { fetchControl }
        		);
    }
    /**
     * Checks the countSubDirectories overload that takes a primitive boolean.
     */
    public static final boolean mayCountSubDirectories(IDirectory resource, boolean recursive)
    {
        // The key is "Dir.countSubDirectories(boolean,)". "boolean" is the name Java reports for
        // the primitive type, so the text fits boolean.class below.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".countSubDirectories(")
            .append("boolean,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // boolean.class matches only a primitive boolean parameter. A method declared with
                // java.lang.Boolean would not be found, and the check would throw.
                m = resource.getClass().getMethod("countSubDirectories"
                                                        , boolean.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // recursive is autoboxed to Boolean to fit the Object array, so the controller receives
        // Boolean.TRUE or Boolean.FALSE.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { recursive }
        		);
    }

    
/**
 * Method to check execute permission on getSubDirectories()
 */
    public static final boolean mayGetSubDirectories(IDirectory resource)
    {
        // The key is "Dir.getSubDirectories()", separate from the IFetchControl and boolean
        // overloads below.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getSubDirectories(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Finds only the public getSubDirectories with no parameters.
                m = resource.getClass().getMethod("getSubDirectories"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // Thrown when no public no-argument getSubDirectories exists on the runtime class
                // or its supertypes.
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching the signature found above.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }
    /**
     * Works like the IFetchControl overload of mayGetFiles, but for getSubDirectories.
     */
    public static final boolean mayGetSubDirectories(IDirectory resource, IFetchControl fetchControl)
    {
        // The key is
        // "Dir.getSubDirectories(com.norvatro.services.dao.fetchcontrol.IFetchControl,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getSubDirectories(")
            .append("com.norvatro.services.dao.fetchcontrol.IFetchControl,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getSubDirectories"
                                                        , IFetchControl.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // fetchControl is passed as given, null included.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { fetchControl }
        		);
    }
    /**
     * Checks the getSubDirectories overload that takes a primitive boolean.
     */
    public static final boolean mayGetSubDirectories(IDirectory resource, boolean recursive)
    {
        // The key is "Dir.getSubDirectories(boolean,)", kept apart from the other two overloads by
        // its parameter text.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getSubDirectories(")
            .append("boolean,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Only a primitive boolean parameter matches boolean.class.
                m = resource.getClass().getMethod("getSubDirectories"
                                                        , boolean.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The boxed recursive value is the only argument the controller sees.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { recursive }
        		);
    }

    
/**
 * Method to check execute permission on createSubDirectory(java.lang.String)
 */
    public static final boolean mayCreateSubDirectory(IDirectory resource, String name)
    {
        // The key is "Dir.createSubDirectory(java.lang.String,)". This method only answers whether
        // the call is allowed; it creates nothing.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".createSubDirectory(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Needs a public createSubDirectory declared with exactly one String parameter.
                m = resource.getClass().getMethod("createSubDirectory"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // Without such a method the check throws, so a false result always comes from the
                // controller and never from a failed lookup.
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The proposed sub-directory name goes to the controller as the only argument.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name }
        		);
    }

    
/**
 * Method to check execute permission on containsFile(java.lang.String)
 */
    public static final boolean mayContainsFile(IDirectory resource, String name)
    {
        // The key is "Dir.containsFile(java.lang.String,)". It differs from the containsName and
        // containsSubDirectory keys only in the method name, so each gets its own entry.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".containsFile(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Looks up containsFile(String); getMethod takes the name literally, so no
                // similarly named method is matched.
                m = resource.getClass().getMethod("containsFile"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // name is forwarded unchanged as the one argument.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name }
        		);
    }

    
/**
 * Method to check execute permission on containsName(java.lang.String)
 */
    public static final boolean mayContainsName(IDirectory resource, String name)
    {
        // The key is "Dir.containsName(java.lang.String,)". The first call for each runtime class
        // fills the entry.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".containsName(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Needs a public containsName declared with exactly one String parameter.
                m = resource.getClass().getMethod("containsName"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The controller receives the queried name as the single argument.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name }
        		);
    }

    
/**
 * Method to check execute permission on countFiles()
 */
    public static final boolean mayCountFiles(IDirectory resource)
    {
        // The key is "Dir.countFiles()". The boolean overload further down uses
        // "Dir.countFiles(boolean,)", so the two never share a Method.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".countFiles(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Only the zero-parameter countFiles matches.
                m = resource.getClass().getMethod("countFiles"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // An empty array is passed for the zero-parameter method.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }
    /**
     * Checks the countFiles overload that takes a primitive boolean.
     */
    public static final boolean mayCountFiles(IDirectory resource, boolean recursive)
    {
        // The key is "Dir.countFiles(boolean,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".countFiles(")
            .append("boolean,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // A countFiles declared with java.lang.Boolean would not match boolean.class here.
                m = resource.getClass().getMethod("countFiles"
                                                        , boolean.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // recursive is boxed into the one-element array.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { recursive }
        		);
    }

    
/**
 * Method to check execute permission on createFile(java.lang.String,java.io.InputStream)
 */
    public static final boolean mayCreateFile(IDirectory resource, String name, InputStream content)
    {
        // The key is "Dir.createFile(java.lang.String,java.io.InputStream,)", with two parameter
        // type names, each followed by a comma, in declaration order.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".createFile(")
            .append("java.lang.String,").append("java.io.InputStream,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Parameter classes must be given in declaration order (String, InputStream); the
                // swapped order would match no method and would throw.
                m = resource.getClass().getMethod("createFile"
                                                        , String.class, InputStream.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // content is only placed in the array; nothing in this method reads or closes the stream.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name, content }
        		);
    }

    
/**
 * Method to check execute permission on createFile(java.lang.String,com.norvatro.plugins.filesystem.files.api.IFile)
 */
    public static final boolean mayCreateFile(IDirectory resource, String name, IFile file)
    {
        // Key example:
        // "Dir.createFile(java.lang.String,com.norvatro.plugins.filesystem.files.api.IFile,)".
        // Only the second type name separates this entry from the InputStream overload.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".createFile(")
            .append("java.lang.String,").append("com.norvatro.plugins.filesystem.files.api.IFile,").append(")").toString();
        // The key built above keeps the IFile overload's Method apart from the InputStream
        // overload's Method in the same cache.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // String.class with IFile.class selects the createFile overload whose second
                // parameter is declared as IFile.
                m = resource.getClass().getMethod("createFile"
                                                        , String.class, IFile.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // name and file appear in the same order as the method's parameters.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name, file }
        		);
    }

    
/**
 * Method to check execute permission on getRootMount()
 */
    public static final boolean mayGetRootMount(IDirectory resource)
    {
        // The key is "Dir.getRootMount()". It shares no prefix up to "(" with the
        // "Dir.getMounts()" key below.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getRootMount(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Only a public getRootMount without parameters matches.
                m = resource.getClass().getMethod("getRootMount"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // An empty array fits the no-parameter getRootMount.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on countMounts()
 */
    public static final boolean mayCountMounts(IDirectory resource)
    {
        // The key is "Dir.countMounts()", one entry per runtime class.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".countMounts(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("countMounts"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // The check throws when the runtime class exposes no public countMounts().
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The controller decides from the Method and the resource alone, since no arguments are
        // passed.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getMounts()
 */
    public static final boolean mayGetMounts(IDirectory resource)
    {
        // The key is "Dir.getMounts()", distinct from "Dir.getRootMount()" and
        // "Dir.countMounts()".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getMounts(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getMounts"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching getMounts().
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getParent()
 */
    public static final boolean mayGetParent(IDirectory resource)
    {
        // The key is "Dir.getParent()", the counterpart of the "Dir.getParents()" key built in
        // mayGetParents.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getParent(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Finds the no-argument getParent, not getParents or getIParent, because getMethod
                // compares the full name.
                m = resource.getClass().getMethod("getParent"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the zero-parameter getParent.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on setName(java.lang.String)
 */
    public static final boolean maySetName(IDirectory resource, String name)
    {
        // The key is "Dir.setName(java.lang.String,)". The getName check further down uses
        // "Dir.getName()", so reading and renaming are checked as separate methods.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setName(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Needs a public setName declared with exactly one String parameter.
                m = resource.getClass().getMethod("setName"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The proposed new name is the single argument given to the controller; this check does
        // not rename anything.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name }
        		);
    }

    
/**
 * Method to check execute permission on getSize(boolean)
 */
    public static final boolean mayGetSize(IDirectory resource, boolean recursive)
    {
        // The key is "Dir.getSize(boolean,)". getSize is checked here only in its boolean form.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getSize(")
            .append("boolean,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // boolean.class must equal the declared primitive parameter type.
                m = resource.getClass().getMethod("getSize"
                                                        , boolean.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // recursive is boxed so that it fits the Object array.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { recursive }
        		);
    }

    
/**
 * Method to check execute permission on delete()
 */
    public static final boolean mayDelete(IDirectory resource)
    {
        // The key is "Dir.delete()". This method only asks the controller and never deletes
        // anything.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".delete(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Finds a public delete() taking no parameters.
                m = resource.getClass().getMethod("delete"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching delete().
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getFile(java.lang.String)
 */
    public static final boolean mayGetFile(IDirectory resource, String name)
    {
        // The key is "Dir.getFile(java.lang.String,)". It differs from "Dir.getFiles()" in both
        // the name and the parameter text.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getFile(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Needs a public getFile declared with exactly one String parameter.
                m = resource.getClass().getMethod("getFile"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The requested file name goes to the controller as the only argument.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { name }
        		);
    }

    
/**
 * Method to check execute permission on getDisplayName()
 */
    public static final boolean mayGetDisplayName(IDirectory resource)
    {
        // The key is "Dir.getDisplayName()", kept separate from the getName check by its method
        // name.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getDisplayName(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getDisplayName"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the no-parameter getDisplayName.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on update()
 */
    public static final boolean mayUpdate(IDirectory resource)
    {
        // The key is "Dir.update()". It is not a prefix match for updateLastModification, because
        // "(" follows "update" at once.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".update(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // getMethod returns the public no-argument update only.
                m = resource.getClass().getMethod("update"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching update().
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getDescription()
 */
    public static final boolean mayGetDescription(IDirectory resource)
    {
        // The key is "Dir.getDescription()". setDescription uses
        // "Dir.setDescription(java.lang.String,)", so the two are cached apart.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getDescription(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getDescription"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the no-parameter getDescription.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on setOwner(com.norvatro.plugins.usermanagement.entity.api.Entity)
 */
    public static final boolean maySetOwner(IDirectory resource, Entity owner)
    {
        // Key example: "Dir.setOwner(com.norvatro.plugins.usermanagement.entity.api.Entity,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setOwner(")
            .append("com.norvatro.plugins.usermanagement.entity.api.Entity,").append(")").toString();
        // The key built above has one type name, Entity, followed by the trailing comma.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Entity.class must be the declared parameter type exactly; a setOwner declared
                // with User or another subtype would not be found.
                m = resource.getClass().getMethod("setOwner"
                                                        , Entity.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The proposed owner is the single argument the controller sees, null included.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { owner }
        		);
    }

    
/**
 * Method to check execute permission on setDescription(java.lang.String)
 */
    public static final boolean maySetDescription(IDirectory resource, String description)
    {
        // The key is "Dir.setDescription(java.lang.String,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setDescription(")
            .append("java.lang.String,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Needs a public setDescription declared with exactly one String parameter.
                m = resource.getClass().getMethod("setDescription"
                                                        , String.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The new description is forwarded unchanged as the one argument.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { description }
        		);
    }

    
/**
 * Method to check execute permission on copyTo(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean)
 */
    public static final boolean mayCopyTo(IDirectory resource, IDirectory target, boolean overwrite)
    {
        // Key example:
        // "Dir.copyTo(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".copyTo(")
            .append("com.norvatro.plugins.filesystem.directories.api.IDirectory,").append("boolean,").append(")").toString();
        // The key built above lists IDirectory and then boolean, matching the order of the classes
        // passed to getMethod below.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // target must be declared as IDirectory and overwrite as a primitive boolean for
                // this copyTo to be found.
                m = resource.getClass().getMethod("copyTo"
                                                        , IDirectory.class, boolean.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // target comes first and overwrite second, with overwrite boxed to Boolean; no copying
        // happens here.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { target, overwrite }
        		);
    }

    
/**
 * Method to check execute permission on moveTo(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean)
 */
    public static final boolean mayMoveTo(IDirectory resource, IDirectory target, boolean overwrite)
    {
        // Key example:
        // "Dir.moveTo(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean,)". It
        // differs from copyTo only in the method name.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".moveTo(")
            .append("com.norvatro.plugins.filesystem.directories.api.IDirectory,").append("boolean,").append(")").toString();
        // The copyTo and moveTo entries never mix, because their keys differ in the method name.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Uses the same parameter classes as mayCopyTo: an IDirectory followed by a
                // primitive boolean.
                m = resource.getClass().getMethod("moveTo"
                                                        , IDirectory.class, boolean.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The destination and the boxed overwrite flag go to the controller in parameter order;
        // nothing is moved by this check.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { target, overwrite }
        		);
    }

    
/**
 * Method to check execute permission on getRelativePath(com.norvatro.plugins.filesystem.mounts.api.IMount)
 */
    public static final boolean mayGetRelativePath(IDirectory resource, IMount mount)
    {
        // The key is "Dir.getRelativePath(com.norvatro.plugins.filesystem.mounts.api.IMount,)".
        // The parameter type name alone separates it from the IDirectory overload below.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getRelativePath(")
            .append("com.norvatro.plugins.filesystem.mounts.api.IMount,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // IMount.class selects the getRelativePath overload that takes a mount.
                m = resource.getClass().getMethod("getRelativePath"
                                                        , IMount.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // mount is forwarded as the only argument.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { mount }
        		);
    }

    
/**
 * Method to check execute permission on getRelativePath(com.norvatro.plugins.filesystem.directories.api.IDirectory)
 */
    public static final boolean mayGetRelativePath(IDirectory resource, IDirectory directory)
    {
        // The key is
        // "Dir.getRelativePath(com.norvatro.plugins.filesystem.directories.api.IDirectory,)", so
        // this overload has its own cached Method.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getRelativePath(")
            .append("com.norvatro.plugins.filesystem.directories.api.IDirectory,").append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // IDirectory.class selects the overload declared with a directory parameter, not
                // the one taking IMount.
                m = resource.getClass().getMethod("getRelativePath"
                                                        , IDirectory.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // directory is passed on as given, null included.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { directory }
        		);
    }

    
/**
 * Method to check execute permission on getAbsolutePathComponents()
 */
    public static final boolean mayGetAbsolutePathComponents(IDirectory resource)
    {
        // The key is "Dir.getAbsolutePathComponents()". It is distinct from
        // "Dir.getAbsolutePath()" because the name continues where the other key has "(".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getAbsolutePathComponents(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getAbsolutePathComponents"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the zero-parameter getAbsolutePathComponents.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on setLastModification(com.norvatro.plugins.usermanagement.user.api.User,java.util.Date)
 */
    public static final boolean maySetLastModification(IDirectory resource, User user, Date date)
    {
        // Key example:
        // "Dir.setLastModification(com.norvatro.plugins.usermanagement.user.api.User,java.util.Date,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".setLastModification(")
            .append("com.norvatro.plugins.usermanagement.user.api.User,").append("java.util.Date,").append(")").toString();
        // The key built above holds two type names, User and then java.util.Date, in the same
        // order as the getMethod call.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Date.class means java.util.Date exactly; a method declared with another Date
                // type would not match, and the check would throw.
                m = resource.getClass().getMethod("setLastModification"
                                                        , User.class, Date.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // user and date are placed in parameter order, and neither is checked for null here.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { user, date }
        		);
    }

    
/**
 * Method to check execute permission on getName()
 */
    public static final boolean mayGetName(IDirectory resource)
    {
        // resource.getClass().getName() here is Class.getName(), which supplies the class part of
        // the key; it is not the getName being checked, which is looked up just below.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getName(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Looks up the resource's own public getName(), which is a different method from
                // Class.getName.
                m = resource.getClass().getMethod("getName"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching getName().
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getAbsolutePath()
 */
    public static final boolean mayGetAbsolutePath(IDirectory resource)
    {
        // The key is "Dir.getAbsolutePath()", one entry per runtime class.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getAbsolutePath(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getAbsolutePath"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // Thrown when no public getAbsolutePath() exists; the failure is not cached.
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the zero-parameter getAbsolutePath.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on isAncestorOf(com.norvatro.plugins.filesystem.api.FileSystemObject)
 */
    public static final boolean mayIsAncestorOf(IDirectory resource, FileSystemObject object)
    {
        // Key example: "Dir.isAncestorOf(com.norvatro.plugins.filesystem.api.FileSystemObject,)".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".isAncestorOf(")
            .append("com.norvatro.plugins.filesystem.api.FileSystemObject,").append(")").toString();
        // One entry serves every object argument, because only the declared parameter type
        // FileSystemObject appears in the key.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // The declared parameter type must be FileSystemObject exactly, although the
                // object passed later may be any value of that type.
                m = resource.getClass().getMethod("isAncestorOf"
                                                        , FileSystemObject.class);
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // object is forwarded as the only argument; no ancestry test is run here.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] { object }
        		);
    }

    
/**
 * Method to check execute permission on getId()
 */
    public static final boolean mayGetId(IDirectory resource)
    {
        // The key is "Dir.getId()". The first call per runtime class stores the entry.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getId(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Finds the public no-argument getId on the runtime class or a supertype.
                m = resource.getClass().getMethod("getId"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the no-parameter getId.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getCreationDate()
 */
    public static final boolean mayGetCreationDate(IDirectory resource)
    {
        // The key is "Dir.getCreationDate()".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getCreationDate(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreationDate"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching getCreationDate().
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getCreator()
 */
    public static final boolean mayGetCreator(IDirectory resource)
    {
        // The key is "Dir.getCreator()", kept separate from "Dir.getLastModifier()" by its method
        // name.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getCreator(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreator"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the zero-parameter getCreator.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getLastModifier()
 */
    public static final boolean mayGetLastModifier(IDirectory resource)
    {
        // The key is "Dir.getLastModifier()".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getLastModifier(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getLastModifier"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching getLastModifier().
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getLastModifiedDate()
 */
    public static final boolean mayGetLastModifiedDate(IDirectory resource)
    {
        // The key is "Dir.getLastModifiedDate()". It differs from "Dir.getLastModifier()" at the
        // character after "getLastModifi".
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getLastModifiedDate(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getLastModifiedDate"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The empty array fits the no-parameter getLastModifiedDate.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getIChildren()
 */
    public static final boolean mayGetIChildren(IDirectory resource)
    {
        // The key is "Dir.getIChildren()". The name is matched exactly, case included.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getIChildren(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getIChildren"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // No arguments are passed, matching getIChildren().
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

    
/**
 * Method to check execute permission on getOwner()
 */
    public static final boolean mayGetOwner(IDirectory resource)
    {
        // The key is "Dir.getOwner()". The setOwner check caches its own entry under a key with an
        // Entity parameter.
        String cacheKey = new StringBuilder().append(resource.getClass().getName()).append(".getOwner(")
            .append(")").toString();
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Finds the public getOwner() with no parameters, not setOwner.
                m = resource.getClass().getMethod("getOwner"
                                                        );
                // Use the method as looked up on its declaring class.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass().getMethod(m.getName(),
                                                        m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }
        // The controller's verdict for reading the owner is returned unchanged.
        return com.norvatro.services.ServiceLocator.getService(SecurityProvider.class).getMethodAccessController().
        hasAccess(m, resource
                , new Object[] {}
        		);
    }

}
