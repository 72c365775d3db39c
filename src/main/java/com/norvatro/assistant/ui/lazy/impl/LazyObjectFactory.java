/*
 * Wraps objects in dynamic proxies that route their interface methods through
 * LazyInvocationHandler, so property getters can be served lazily. Off the event dispatch thread,
 * create returns the object itself. On it, createProxy reuses one proxy per object from a map
 * keyed by the object's equals and hashCode. New proxies are built over every interface the
 * object's class and its superclasses declare, and that interface list is cached per class.
 */
package com.norvatro.assistant.ui.lazy.impl;

import com.norvatro.assistant.ui.lazy.LazyPropertyModel;
import com.norvatro.assistant.ui.lazy.LazyPropertyProcessor;

import java.awt.EventQueue;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LazyObjectFactory<ObjectType> {

    /**
     * Per-class array of discovered interfaces, so the hierarchy is walked once for each concrete
     * class.
     */
    private Map<Class, Class[]> interfaceCache = new HashMap<Class, Class[]>();

    private final LazyPropertyModel<ObjectType> model;
    private final Map<Method, LazyPropertyProcessor<ObjectType, ? extends Object>> lazyPropertyProcessors;

    private final Map<ObjectType, ObjectType> cache = new HashMap<ObjectType, ObjectType>();


    public LazyObjectFactory(LazyPropertyModel<ObjectType> model, Map<Method, LazyPropertyProcessor<ObjectType,
            ? extends Object>> lazyPropertyProcessors) {
        this.model = model;
        this.lazyPropertyProcessors = lazyPropertyProcessors;
    }


    public ObjectType create(final ObjectType object) {

        // Proxies are only handed out on the event dispatch thread
        if (!EventQueue.isDispatchThread()) {
            return object;
        }

        return createProxy(object);
    }

    protected ObjectType createProxy(ObjectType object) {
        ObjectType proxy = cache.get(object);
        if (proxy == null) {
            final Class[] interfaces = discoverInterfaces(object.getClass());
            final LazyInvocationHandler<ObjectType> lazyInvocationHandler = new LazyInvocationHandler<ObjectType> (object,
                    model, lazyPropertyProcessors);
            // The proxy implements only interfaces, so this cast holds only when ObjectType is one
            // of them.
            proxy = (ObjectType) Proxy.newProxyInstance(LazyObjectFactory.class.getClassLoader(), interfaces,
                    lazyInvocationHandler);
            cache.put(object, proxy);
        }

        return proxy;
    }

    private Class[] discoverInterfaces(Class clazz) {
        Class[] interfaces = interfaceCache.get(clazz);
        if (interfaces == null) {
            final List<Class> interfacesList = discoverInterfaces(new ArrayList<Class>(), clazz);
            interfaces = interfacesList.toArray(new Class[interfacesList.size()]);
            interfaceCache.put(clazz, interfaces);
        }

        return interfaces;
    }

    /**
     * Collects only the interfaces each class declares directly, walking superclasses up to but
     * excluding Object. For B extends A, where both implement X and A also implements Y, the
     * result for B is [X, Y].
     */
    private List<Class> discoverInterfaces(List<Class> interfazes, Class<?> clazz) {
        // Proxy rejects repeated interfaces
        for (Class<?> interfaze : clazz.getInterfaces()) {
            if (!interfazes.contains(interfaze)) {
                interfazes.add(interfaze);
            }
        }

        final Class<?> superclass = clazz.getSuperclass();
        if (superclass != null && clazz.getSuperclass() != Object.class) {
            discoverInterfaces(interfazes, superclass);
        }

        return interfazes;
    }



}
