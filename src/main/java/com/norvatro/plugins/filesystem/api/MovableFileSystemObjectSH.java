package com.norvatro.plugins.filesystem.api;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Helper class used to secure some of the method invocations for the MovableFileSystemObject
 * domain object.
 */
public final class MovableFileSystemObjectSH {
    /**
     * Entries are keyed by the runtime class name plus method signature, so two subclasses, or two
     * overloads of one method, never share an entry. A miss (null) simply triggers a fresh lookup,
     * so an evicted entry costs only a reflective call. If two threads miss at once, both store
     * the same Method under the same key, which is harmless.
     */
    private static Cache<String, Method> methodCache = CacheFactory.createCache(
            "DomainHelperMethodCache");

    /**
     * Checks if the current user may invoke the method copyTo on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     * @param      destination      The destination directory for this operation.
     * @param      overwrite      The overwrite flag for this operation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayCopyTo(MovableFileSystemObject resource, IDirectory destination,
        boolean overwrite) {
        StringBuilder key = new StringBuilder();
        // A null resource fails here with a NullPointerException before any lookup or access
        // check. The other arguments may be null; they are passed to the access controller
        // unchanged.
        key.append(resource.getClass().getName()).append(".copyTo(");
        // The key lists fully qualified parameter types, each followed by a comma, so it ends in
        // ",)". For a resource of class a.B this gives
        // "a.B.copyTo(com.norvatro.plugins.filesystem.directories.api.IDirectory,boolean,)". Store
        // and retrieve use the same string, so any format change must keep overloads distinct.
        key.append("com.norvatro.plugins.filesystem.directories.api.IDirectory,").append("boolean,");
        key.append(")");

        // The key is rebuilt on every call from the runtime class name. The check therefore always
        // targets the concrete class of the given resource, not MovableFileSystemObject.
        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                // boolean.class matches only a primitive boolean parameter; a copyTo taking
                // Boolean would not be found and the lookup would throw.
                m = resource.getClass().getMethod("copyTo",
                        new Class[] {
                            com.norvatro.plugins.filesystem.directories.api.IDirectory.class,
                            boolean.class
                        });

                // getMethod on the runtime class also finds inherited public methods. When the
                // method is only inherited, it is looked up again on the class that declares it,
                // so the Method that is cached and checked always comes from that class. Every
                // helper in this class does the same step, so keep them in step if it changes.
                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // Nothing is cached on failure, so every later call repeats the lookup and throws
                // again. The caller gets an unchecked exception, never a false result.
                throw new RuntimeException("Method lookup failed", e);
            }

            // From here on, calls for the same runtime class skip reflection until the entry is
            // evicted.
            methodCache.store(key.toString(), m);
        }

        // The overwrite flag is boxed and passed with the destination, so the access controller
        // can base its decision on argument values, not only on the method. The security provider
        // is fetched from the service locator on every call.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource,
                new Object[] { destination, Boolean.valueOf(overwrite) });
    }

    /**
     * Checks if the current user may invoke the method moveTo on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     * @param      destination      The destination directory for this operation.
     * @param      overwrite      The overwrite flag for this operation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayMoveTo(MovableFileSystemObject resource, IDirectory destination,
        boolean overwrite) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".moveTo(");
        key.append("com.norvatro.plugins.filesystem.directories.api.IDirectory,").append("boolean,");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("moveTo",
                        new Class[] {
                            com.norvatro.plugins.filesystem.directories.api.IDirectory.class,
                            boolean.class
                        });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            // The entry is stored only after a successful lookup, so a failing lookup leaves no
            // entry behind.
            methodCache.store(key.toString(), m);
        }

        // The destination and the boxed overwrite flag go to the access controller in declaration
        // order. That order must match the parameter order of the Method being checked.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource,
                new Object[] { destination, Boolean.valueOf(overwrite) });
    }

    /**
     * Checks if the current user may invoke the method getRelativePath on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     * @param      mount      The mount for this operation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetRelativePath(MovableFileSystemObject resource, IMount mount) {
        StringBuilder key = new StringBuilder();
        // This overload shares its method name with the IDirectory variant. Only the parameter
        // type in the key keeps the two cache entries apart.
        key.append(resource.getClass().getName()).append(".getRelativePath(");
        key.append("com.norvatro.plugins.filesystem.mounts.api.IMount,");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                // The parameter type here must name the same class as the key string. Otherwise
                // the cached Method would not match the signature the key describes.
                m = resource.getClass().getMethod("getRelativePath",
                        new Class[] {
                            com.norvatro.plugins.filesystem.mounts.api.IMount.class
                        });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // The mount is the only argument passed for this overload.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] { mount });
    }

    /**
     * Checks if the current user may invoke the method getRelativePath on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     * @param      directory      The directory for this operation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetRelativePath(MovableFileSystemObject resource,
        IDirectory directory) {
        StringBuilder key = new StringBuilder();
        // The IDirectory type name in the key separates this entry from the IMount overload of
        // getRelativePath. Dropping it would let one overload's Method be checked for the other.
        key.append(resource.getClass().getName()).append(".getRelativePath(");
        key.append("com.norvatro.plugins.filesystem.directories.api.IDirectory,");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getRelativePath",
                        new Class[] {
                            com.norvatro.plugins.filesystem.directories.api.IDirectory.class
                        });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // The directory is the only argument passed for this overload.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] { directory });
    }

    /**
     * Checks if the current user may invoke the method getAbsolutePathComponents on the given
     * resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetAbsolutePathComponents(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getAbsolutePathComponents(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                // An empty parameter array selects the no-argument overload. Its key ends in "()",
                // e.g. "a.B.getAbsolutePathComponents()".
                m = resource.getClass().getMethod("getAbsolutePathComponents", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // The empty argument array matches the no-argument method being checked.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method setLastModification on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     * @param      user      The modifying user for this operation.
     * @param      date      The modification date for this operation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean maySetLastModification(MovableFileSystemObject resource, User user,
        Date date) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".setLastModification(");
        // Both parameter types are recorded, giving a key such as
        // "a.B.setLastModification(com.norvatro.plugins.usermanagement.user.api.User,java.util.Date,)".
        key.append("com.norvatro.plugins.usermanagement.user.api.User,").append("java.util.Date,");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("setLastModification",
                        new Class[] {
                            com.norvatro.plugins.usermanagement.user.api.User.class,
                            java.util.Date.class
                        });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // The user and date are handed to the access controller as given, so it can judge the
        // specific modification, not only the method.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] { user, date });
    }

    /**
     * Checks if the current user may invoke the method getName on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetName(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getName(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getName", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // The result reflects only the access decision; getName itself is never invoked here.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method getAbsolutePath on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetAbsolutePath(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getAbsolutePath(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getAbsolutePath", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method isAncestorOf on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     * @param      other      The file system object to test for this operation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayIsAncestorOf(MovableFileSystemObject resource,
        FileSystemObject other) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".isAncestorOf(");
        // Same trailing-comma format as the other keys, e.g.
        // "a.B.isAncestorOf(com.norvatro.plugins.filesystem.api.FileSystemObject,)".
        key.append("com.norvatro.plugins.filesystem.api.FileSystemObject,").append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("isAncestorOf",
                        new Class[] {
                            com.norvatro.plugins.filesystem.api.FileSystemObject.class
                        });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // The other object is passed along so the decision may depend on which object is being
        // tested.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] { other });
    }

    /**
     * Checks if the current user may invoke the method getId on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetId(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getId(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getId", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // Only the Method and the resource take part in this check, since getId has no arguments.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method delete on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayDelete(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".delete(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                // Only a public, no-argument delete is found; a delete with parameters would not
                // match and the lookup would throw.
                m = resource.getClass().getMethod("delete", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // Whether the resource may be deleted is decided entirely by the access controller for
        // this Method and resource.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method getCreationDate on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetCreationDate(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getCreationDate(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreationDate", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method getCreator on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetCreator(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getCreator(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreator", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method getLastModifier on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetLastModifier(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getLastModifier(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getLastModifier", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method getLastModifiedDate on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetLastModifiedDate(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getLastModifiedDate(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getLastModifiedDate", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }

    /**
     * Checks if the current user may invoke the method getDisplayName on the given resource.
     *
     * @param      resource      The target presentation of this method invocation.
     *
     * @return      <b>true</b> if access is permitted meaning the method may be invoked.
     */
    public static final boolean mayGetDisplayName(MovableFileSystemObject resource) {
        StringBuilder key = new StringBuilder();
        key.append(resource.getClass().getName()).append(".getDisplayName(");
        key.append(")");

        Method m = methodCache.retrieve(key.toString());

        if (m == null) {
            try {
                m = resource.getClass().getMethod("getDisplayName", new Class[] {  });

                if (m.getDeclaringClass() != resource.getClass()) {
                    m = m.getDeclaringClass()
                         .getMethod(m.getName(), m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }

            methodCache.store(key.toString(), m);
        }

        // No method on the resource is called; only access to getDisplayName is checked.
        return ServiceLocator.getService(SecurityProvider.class).getMethodAccessController()
                             .hasAccess(m, resource, new Object[] {  });
    }
}
