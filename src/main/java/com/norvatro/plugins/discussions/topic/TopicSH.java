/*
 * Answers whether the security setup would allow a call to one public method of a Topic with given
 * arguments, without making the call. Each may-method first builds a string key from three parts:
 * the resource's runtime class name, the target method name, and its parameter type names. It
 * looks that key up in a static cache of java.lang.reflect.Method objects, and on a miss resolves
 * the method by reflection and stores it. The Method, the resource and the arguments, packed into
 * an Object array, go to the method access controller of the SecurityProvider service, and its
 * boolean answer is returned unchanged. The only shared state is that cache, which is filled
 * lazily and is never cleared here.
 */
package com.norvatro.plugins.discussions.topic;

import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Has no instance state, since every member is static, so callers use the may-methods on the class
 * itself. Every method runs the same four steps: build the key, look it up, resolve by reflection
 * on a miss, and run the access check. The methods differ only in the target method name, the
 * parameter types and the arguments forwarded.
 */
public final class TopicSH {
    /**
     * Maps a key such as "C.getName()" or "C.setName(java.lang.String,)", where C is the
     * resource's runtime class name, to the resolved Method. Keying on the runtime class rather
     * than on Topic keeps entries for different Topic implementations apart, since each may
     * declare or inherit the target in a different class. Entries are written only after a
     * successful lookup, so a failed lookup is never cached.
     */
    private static Cache<String, Method> methodCache = CacheFactory.createCache("DomainHelperMethodCache");

    /**
     * Public and empty; an instance is of no use, because no method reads instance fields.
     */
    public TopicSH() {
    }

    /**
     * Checks access to getMessages() with no arguments. A null resource throws
     * NullPointerException at resource.getClass(), before the cache or the controller is touched.
     */
    public static final boolean mayGetMessages(com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getMessages(" + ")";
        // A null result means nothing is stored yet for this key and starts the reflective lookup
        // below. A hit skips reflection, so only the first call per runtime class pays for
        // getMethod.
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // getMethod with an empty Class array finds only a public getMessages that takes
                // no parameters, whether declared on the runtime class or inherited. A non-public
                // method of that name raises NoSuchMethodException.
                m = resource.getClass().getMethod("getMessages",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // A missing method is treated as a programming error, not as a denial. The
                // unchecked exception reaches the caller instead of a false result, and since
                // nothing was stored, every later call with this key repeats the lookup and fails
                // the same way.
                throw new RuntimeException("Method lookup failed", e);
            }
            // Stored under the runtime-class key, so later checks for any Topic of the same class
            // reuse this Method without reflection.
            methodCache.store(cacheKey, m);
        }

        // The SecurityProvider is fetched from the ServiceLocator on each call rather than kept in
        // a field. The empty Object array matches the empty parameter list of getMessages(), so
        // argument positions line up with the Method.
        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Same check for getMessages(IFetchControl). The key ends in
     * ".getMessages(com.norvatro.services.dao.fetchcontrol.IFetchControl,)". The trailing comma
     * keeps it distinct from the no-arg key.
     */
    public static final boolean mayGetMessages(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.services.dao.fetchcontrol.IFetchControl fetchControl) {
        // Besides the key, the lookup below names IFetchControl.class as the parameter type.
        // getMethod matches declared parameter types exactly, so the target must be declared with
        // exactly IFetchControl as its parameter.
        String cacheKey = resource.getClass().getName() + ".getMessages(" + "com.norvatro.services.dao.fetchcontrol.IFetchControl,"
                + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getMessages",
                        new Class[] { IFetchControl.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // fetchControl is forwarded as given, null included, as the only argument, so the access
        // check sees the same argument the real call would receive.
        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { fetchControl });
    }

    /**
     * Checks access to getForum() on the given topic; for a runtime class C the key is
     * "C.getForum()". getForum itself is never invoked here; only the controller's answer is
     * returned.
     */
    public static final boolean mayGetForum(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getForum(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getForum",
                        new Class[] {});
                // Worked case: if C inherits getForum from a superclass S, the first getMethod
                // returns a Method whose declaring class is S, so this test is true and the Method
                // is fetched again from S. When C itself declares getForum, the test is false and
                // the first result is kept.
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getFirstMessage(). The key is split over two source lines but concatenates
     * to the plain form "C.getFirstMessage()", like the other no-argument keys.
     */
    public static final boolean mayGetFirstMessage(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getFirstMessage("
                + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getFirstMessage",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                // Thrown before the store below, so a class lacking a public no-argument
                // getFirstMessage leaves no cache entry behind.
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks registering a listener through addPropertyChangeListener(PropertyChangeListener). For
     * runtime class C the key is
     * "C.addPropertyChangeListener(com.norvatro.util.propertychange.PropertyChangeListener,)": the
     * fully qualified parameter name is followed by a comma.
     */
    public static final boolean mayAddPropertyChangeListener(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.util.propertychange.PropertyChangeListener listener) {
        String cacheKey = resource.getClass().getName() + ".addPropertyChangeListener("
                + "com.norvatro.util.propertychange.PropertyChangeListener," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("addPropertyChangeListener",
                        new Class[] { PropertyChangeListener.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // The listener being added is passed as the argument, so the controller sees the actual
        // instance and not just the method.
        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { listener });
    }

    /**
     * Counterpart of the add check, resolved against
     * removePropertyChangeListener(PropertyChangeListener) under its own key. Add and remove are
     * separate cache entries and separate controller calls.
     */
    public static final boolean mayRemovePropertyChangeListener(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.util.propertychange.PropertyChangeListener listener) {
        String cacheKey = resource.getClass().getName() + ".removePropertyChangeListener("
                + "com.norvatro.util.propertychange.PropertyChangeListener," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // PropertyChangeListener here is the type imported from
                // com.norvatro.util.propertychange, which is the same name spelled out in the key
                // above. It is not the java.beans interface.
                m = resource.getClass().getMethod(
                        "removePropertyChangeListener",
                        new Class[] { PropertyChangeListener.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { listener });
    }

    /**
     * Checks access to isClosed(). The key uses the target's own name, "C.isClosed()", as every
     * method in this class keys on the exact name of the method it guards.
     */
    public static final boolean mayIsClosed(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".isClosed(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("isClosed",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setClosed(boolean). The key spells the primitive as "boolean,", giving
     * "C.setClosed(boolean,)". The lookup uses boolean.class, not Boolean.class, so only a setter
     * that takes the primitive matches.
     */
    public static final boolean maySetClosed(
            com.norvatro.plugins.discussions.topic.Topic resource,
            boolean closed) {
        String cacheKey = resource.getClass().getName() + ".setClosed(" + "boolean," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setClosed",
                        new Class[] { boolean.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // closed is autoboxed to Boolean when placed in the Object array, so the controller
        // receives Boolean.TRUE or Boolean.FALSE for the value the caller wants to set.
        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { closed });
    }

    /**
     * Checks access to getCreationDate() with no arguments, under the key "C.getCreationDate()".
     * The date itself is never read here.
     */
    public static final boolean mayGetCreationDate(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getCreationDate(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreationDate",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getParents(). It is unrelated to the check for getParent() further down
     * despite the near name: the keys "C.getParents()" and "C.getParent()" differ, and each
     * resolves its own Method.
     */
    public static final boolean mayGetParents(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getParents(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getParents",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getMessageCount(). Reading the count is checked separately from
     * getMessages(), with its own cache entry and its own controller call, so the two answers may
     * differ.
     */
    public static final boolean mayGetMessageCount(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getMessageCount(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getMessageCount",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks the two-argument getRelativePath that takes a ForumMount and a String. Which of the
     * four mayGetRelativePath overloads runs is chosen at compile time from the static types of
     * the caller's arguments, and each resolves a different target overload.
     */
    public static final boolean mayGetRelativePath(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.plugins.discussions.mounts.ForumMount mount,
            java.lang.String filenameExtension) {
        // The key suffix is
        // ".getRelativePath(com.norvatro.plugins.discussions.mounts.ForumMount,java.lang.String,)".
        // Its parameter order must stay the same as in the Class[] below.
        String cacheKey = resource.getClass().getName() + ".getRelativePath(" + "com.norvatro.plugins.discussions.mounts.ForumMount,"
                + "java.lang.String," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // getMethod compares declared parameter types exactly, so this finds only
                // getRelativePath(ForumMount, String). The DiscussionContainer forms are resolved
                // by their own overloads further down.
                m = resource.getClass().getMethod(
                        "getRelativePath",
                        new Class[] { ForumMount.class, String.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // mount and filenameExtension go in the same order as the parameter types, so each
        // argument lines up by position with the resolved Method.
        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource,
                        new Object[] { mount, filenameExtension });
    }

    /**
     * One-argument form for a ForumMount, keyed
     * "C.getRelativePath(com.norvatro.plugins.discussions.mounts.ForumMount,)". It differs from
     * the DiscussionContainer form's key only in the parameter type name, which is enough to keep
     * the two entries apart.
     */
    public static final boolean mayGetRelativePath(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.plugins.discussions.mounts.ForumMount mount) {
        String cacheKey = resource.getClass().getName() + ".getRelativePath(" + "com.norvatro.plugins.discussions.mounts.ForumMount,"
                + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getRelativePath",
                        new Class[] { ForumMount.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { mount });
    }

    /**
     * Checks getRelativePath(DiscussionContainer). The parameter is named mount, but its type is
     * DiscussionContainer, and both the key and the lookup use that type.
     */
    public static final boolean mayGetRelativePath(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.plugins.discussions.DiscussionContainer mount) {
        String cacheKey = resource.getClass().getName() + ".getRelativePath(" + "com.norvatro.plugins.discussions.DiscussionContainer,"
                + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getRelativePath",
                        new Class[] { DiscussionContainer.class });
                // As with the other forms, an inherited getRelativePath(DiscussionContainer) is
                // looked up again on its declaring class before it is cached.
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { mount });
    }

    /**
     * Checks getRelativePath(DiscussionContainer, String). The key suffix is
     * ".getRelativePath(com.norvatro.plugins.discussions.DiscussionContainer,java.lang.String,)".
     */
    public static final boolean mayGetRelativePath(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.plugins.discussions.DiscussionContainer mount,
            java.lang.String filenameExtension) {
        String cacheKey = resource.getClass().getName() + ".getRelativePath(" + "com.norvatro.plugins.discussions.DiscussionContainer,"
                + "java.lang.String," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                // Both parameter classes must match the declaration exactly. A target declared
                // with any other second parameter type than String would not be found, and the
                // call would throw a RuntimeException.
                m = resource.getClass().getMethod(
                        "getRelativePath",
                        new Class[] { DiscussionContainer.class,
                                String.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // Neither argument is checked here; both go into the array as given, nulls included, in
        // declaration order.
        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource,
                        new Object[] { mount, filenameExtension });
    }

    /**
     * Checks access to getUnit() with no arguments, under the key "C.getUnit()".
     */
    public static final boolean mayGetUnit(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getUnit(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getUnit",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getCreator(). As in each no-argument check, the argument array given to the
     * controller is empty.
     */
    public static final boolean mayGetCreator(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getCreator(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getCreator",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getLastModifier(), keyed "C.getLastModifier()". If the runtime class has no
     * public no-argument getLastModifier, the caller gets a RuntimeException whose cause is the
     * NoSuchMethodException.
     */
    public static final boolean mayGetLastModifier(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getLastModifier(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getLastModifier",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setModificationDate(Calendar), resolved with java.util.Calendar.class and keyed
     * "C.setModificationDate(java.util.Calendar,)". The Calendar passed in is neither read nor
     * changed here; it is forwarded as is to the controller.
     */
    public static final boolean maySetModificationDate(
            com.norvatro.plugins.discussions.topic.Topic resource,
            java.util.Calendar modificationDate) {
        String cacheKey = resource.getClass().getName() + ".setModificationDate("
                + "java.util.Calendar," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setModificationDate",
                        new Class[] { Calendar.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { modificationDate });
    }

    /**
     * Read-side counterpart of maySetModificationDate. Getter and setter use different keys and
     * separate controller calls, so they may get different answers.
     */
    public static final boolean mayGetModificationDate(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getModificationDate(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getModificationDate",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getTree() with no arguments, under the key "C.getTree()".
     */
    public static final boolean mayGetTree(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getTree(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getTree",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getAllChildren(). It is separate from the checks for getChildren() and
     * getIChildren(), which each have their own key and cache entry.
     */
    public static final boolean mayGetAllChildren(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getAllChildren(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getAllChildren",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks getRelativeParents(DiscussionContainer). The key suffix is
     * ".getRelativeParents(com.norvatro.plugins.discussions.DiscussionContainer,)".
     */
    public static final boolean mayGetRelativeParents(
            com.norvatro.plugins.discussions.topic.Topic resource,
            com.norvatro.plugins.discussions.DiscussionContainer mount) {
        // Key and lookup both name DiscussionContainer as the single parameter type, so the target
        // must be declared with exactly that type.
        String cacheKey = resource.getClass().getName() + ".getRelativeParents("
                + "com.norvatro.plugins.discussions.DiscussionContainer," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getRelativeParents",
                        new Class[] { DiscussionContainer.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        // mount is forwarded as the only argument, matching the one-parameter Method resolved
        // above.
        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { mount });
    }

    /**
     * Checks access to getName(), keyed "C.getName()". The lookup uses the name as a string
     * literal, so if a Topic implementation renames getName without this literal changing too,
     * every call here throws instead of returning false.
     */
    public static final boolean mayGetName(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getName(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getName",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getParent(). It is distinct from the checks for getIParent() and
     * getParents(), each of which has its own key.
     */
    public static final boolean mayGetParent(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getParent(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getParent",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks setName(String). name, possibly null, is the only argument given to the controller,
     * so the check receives the value the caller wants to set.
     */
    public static final boolean maySetName(
            com.norvatro.plugins.discussions.topic.Topic resource,
            java.lang.String name) {
        String cacheKey = resource.getClass().getName() + ".setName(" + "java.lang.String," + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("setName",
                        new Class[] { String.class });
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] { name });
    }

    /**
     * Checks access to getType() with no arguments, under the key "C.getType()".
     */
    public static final boolean mayGetType(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getType(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getType",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getChildren(), under the key "C.getChildren()", separate from
     * getAllChildren() and getIChildren().
     */
    public static final boolean mayGetChildren(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getChildren(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getChildren",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getId(). Like every check here, the result reflects only the controller's
     * decision for this runtime class and method.
     */
    public static final boolean mayGetId(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getId(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getId",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getDisplayName(), under the key "C.getDisplayName()". It is independent of
     * the check for getName().
     */
    public static final boolean mayGetDisplayName(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getDisplayName(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getDisplayName",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getIChildren(). The name is used exactly as it stands in both the key and
     * the reflective lookup.
     */
    public static final boolean mayGetIChildren(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getIChildren(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getIChildren",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getIParent(), keyed "C.getIParent()" and separate from the check for
     * getParent().
     */
    public static final boolean mayGetIParent(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getIParent(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getIParent",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks delete() without invoking it. A true result only means the controller grants the
     * call; the topic is left untouched.
     */
    public static final boolean mayDelete(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".delete(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("delete",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks access to getOwner() with no arguments, under the key "C.getOwner()".
     */
    public static final boolean mayGetOwner(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".getOwner(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("getOwner",
                        new Class[] {});
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }

    /**
     * Checks update() without invoking it. Like mayDelete, it is a pure permission query and
     * changes nothing on the resource.
     */
    public static final boolean mayUpdate(
            com.norvatro.plugins.discussions.topic.Topic resource) {
        String cacheKey = resource.getClass().getName() + ".update(" + ")";
        Method m = methodCache.retrieve(cacheKey);
        if (m == null) {
            try {
                m = resource.getClass().getMethod("update",
                        new Class[] {});
                // For a runtime class that inherits update, the Method is fetched again from its
                // declaring class before being cached, as in every check above.
                if (m.getDeclaringClass() != resource.getClass()) {
                    // Create a Method from the innermost class that defined the
                    // method.
                    m = m.getDeclaringClass().getMethod(m.getName(),
                            m.getParameterTypes());
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Method lookup failed", e);
            }
            methodCache.store(cacheKey, m);
        }

        return ServiceLocator
                .getService(SecurityProvider.class).getMethodAccessController()
                .hasAccess(m, resource, new Object[] {});
    }
}
