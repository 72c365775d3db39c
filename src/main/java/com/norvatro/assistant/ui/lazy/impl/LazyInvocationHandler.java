/*
 * Backs a dynamic proxy around one object. On the event dispatch thread, calls to methods with a
 * registered processor are answered by the lazy model, which may return a default while the real
 * value loads. Every other call runs on the wrapped object itself.
 */
package com.norvatro.assistant.ui.lazy.impl;

import com.norvatro.assistant.ui.lazy.LazyPropertyModel;
import com.norvatro.assistant.ui.lazy.LazyPropertyProcessor;

import java.awt.EventQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class LazyInvocationHandler<ObjectType> implements InvocationHandler {

    private final ObjectType object;
    private final LazyPropertyModel<ObjectType> model;
    /**
     * Keyed by the Method objects the proxy passes in, which are the interface's methods. Keys
     * must therefore come from those interfaces, not from the implementing class, or lookups miss.
     */
    private final Map<Method, LazyPropertyProcessor<ObjectType, ? extends Object>> lazyPropertyProcessors;


    public LazyInvocationHandler(ObjectType object, LazyPropertyModel<ObjectType> model,
                                 Map<Method, LazyPropertyProcessor<ObjectType, ? extends Object>> lazyPropertyProcessors) {
        this.object = object;
        this.model = model;
        this.lazyPropertyProcessors = lazyPropertyProcessors;
    }


    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final LazyPropertyProcessor<ObjectType, ? extends Object> lazyPropertyProcessor = lazyPropertyProcessors.get(method);

        if (EventQueue.isDispatchThread() && lazyPropertyProcessor != null) {
            return model.getProperty(object, lazyPropertyProcessor);
        } else {
            // Off the dispatch thread, or for unmapped methods, the call goes straight to the
            // wrapped object. Exceptions it throws are rethrown unwrapped, as the caller declared them.
            try {
                return method.invoke(object, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
