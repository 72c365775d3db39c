/*
 * Wraps an object behind a dynamic proxy of one interface so that calls through the proxy run on
 * the AWT event dispatch thread. The invocation handler calls the target directly when it is
 * already on that thread. Otherwise it packages the call as a Callable for SwingUtil.invokeAndWait
 * and hands back that call's result to the caller.
 */
package com.norvatro.swing;

import java.awt.EventQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

public class EDTHelper {
    private static class EDTCallable implements Callable<Object> {
        private final Object object;
        private final Method method;
        private final Object[] args;

        private EDTCallable(Object object, Method method, Object[] args) {
            this.object = object;
            this.method = method;
            this.args = args;
        }

        public Object call() throws Exception {
            return method.invoke(object, args);
        }
    }

    private static class EDTInvocationHandler implements InvocationHandler {
        private final Object object;

        private EDTInvocationHandler(Object object) {
            this.object = object;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // proxy.equals(proxy) is passed on as target.equals(target), so a proxy compares equal
            // to itself whenever its target is equal to itself.
            if(method.getName().equals("equals") && args!=null && args.length == 1 && args[0] == proxy) {
                return invokeInternal(method, new Object[]{object});
            }

            return invokeInternal(method, args);
        }

        private Object invokeInternal(Method method, Object[] args) throws Throwable {
            if(EventQueue.isDispatchThread()) {
                return method.invoke(object, args);
            } else {
                EDTCallable callable = new EDTCallable(object, method, args);

                return SwingUtil.invokeAndWait(callable);
            }
        }
    }

    public static <T> T createEDTSafeProxy(Class<T> interfaze, T object) {
        // equals, hashCode and toString on the proxy also go through the handler and reach the
        // target.
        return (T)Proxy.newProxyInstance(interfaze.getClassLoader(), new Class<?>[]{interfaze}, new EDTInvocationHandler(object));
    }
}
