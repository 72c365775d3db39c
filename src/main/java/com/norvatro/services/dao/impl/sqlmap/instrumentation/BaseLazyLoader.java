/*
 * Builds CGLIB subclass proxies that defer fetching the real object until a proxied method is
 * first called. newInstance asks the loader for a superclass and interfaces, then reuses or
 * creates a Factory cached under their names. It binds each proxy to two callbacks: index 0 is the
 * loader itself and index 1 is NoOp. Filter sends Object's methods and getters of registered
 * initial values to NoOp, so those calls never load. Every other call reaches intercept, which on
 * the first call runs load() once and copies the fetched object's fields onto the proxy.
 */
package com.norvatro.services.dao.impl.sqlmap.instrumentation;

import com.norvatro.util.reflect.FieldUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.asm.Type;
import net.sf.cglib.core.ReflectUtils;
import net.sf.cglib.core.Signature;
import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.Factory;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;
import net.sf.cglib.proxy.NoOp;

import org.apache.log4j.Logger;

public abstract class BaseLazyLoader implements MethodInterceptor {

    private static final Logger logger = Logger.getLogger(BaseLazyLoader.class);

    /**
     * Holds the result of load(); null means not yet loaded, and both isLoaded and getLoaded key
     * on it, so a load() that returns null is retried on the next intercepted call.
     */
    private Object loaded;

    /**
     * Property names mapped to values; newInstance hands these to FieldUtils.setValues on each new
     * proxy, and Filter treats matching getters as not needing a load.
     */
    private Map<String, Object> initialValues = new HashMap<String, Object>();

    // a cache keyed on class names of the superclass + interfaces.
    private static Map<String, Factory> factoryCache = Collections.synchronizedMap(new HashMap<String, Factory>());



    /*
     * (non-Javadoc)
     *
     * @see net.sf.cglib.proxy.MethodInterceptor#intercept(java.lang.Object, java.lang.reflect.Method, java.lang.Object[],
     *      net.sf.cglib.proxy.MethodProxy)
     */
    public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
        // Only the first intercepted call fetches and copies fields onto the proxy; once loaded is
        // set, later calls go straight to the superclass method.
        if (!isLoaded()) {
            getLoaded();
            FieldUtils.copyFields(loaded, obj);
        }

        // invokeSuper runs the superclass body on the proxy instance itself, so the method sees
        // the fields just copied onto it.
        return proxy.invokeSuper(obj, args);
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    public Object getLoaded() throws Exception {
        if (loaded == null) {
            loaded = load();
        }

        return loaded;
    }

    /**
     * loads a given collection of fields after inheriting from the appropriate
     * superclass. invoked on first use of the object.
     *
     * @return the persistent object
     * @throws Exception
     */
    protected abstract Object load() throws Exception;

    /**
     * override to specify a subclass. the default implementation returns Object.class
     */
    protected Class<?> getSuperClass() {
        return Object.class;
    }

    /**
     * override to specify a subclass. the default implomentation returns Object.class's
     * interfaces.
     */
    protected Class<?>[] getInterfaces() {
        return new Class[0];
    }

    private String getCacheKey() {
        // Key is the superclass name, a dash, then interface names joined by '#'; for example
        // superclass java.lang.Object with java.io.Serializable and java.lang.Runnable gives
        // "java.lang.Object-java.io.Serializable#java.lang.Runnable", and no interfaces gives
        // "java.lang.Object-".
        StringBuffer id = new StringBuffer().append(getSuperClass().getName()).append("-");

        Class[] interfaces = getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (i > 0) {
                id.append("#");
            }

            id.append(interfaces[i].getName());
        }

        return id.toString();
    }

    /**
     * registers a field value that is set on newly created proxies; getters for
     * these fields do not trigger loading.
     */
    protected void setInitialValue(String name, Object value) {
        initialValues.put(name, value);
    }

    public static Object newInstance(BaseLazyLoader loader) {
        String key = loader.getCacheKey();
        Object result = null;
        Factory factory;
        // Cache hit: the cached factory makes a new instance with this loader as callback 0; the
        // array order must match the one used at creation because Filter's indices refer to it.
        if (factoryCache.containsKey(key)) {
            synchronized (factoryCache) {
                if (null != (factory = factoryCache.get(key))) {
                    result = factory.newInstance(new Callback[] { loader, NoOp.INSTANCE });
                }
            }
        }

        // Cache miss, or the key was removed between the check and the lock: generate the proxy
        // class under the lock.
        if (null == result) {
            synchronized (factoryCache) {
                Enhancer enhancer = new Enhancer();

                enhancer.setSuperclass(loader.getSuperClass());
                enhancer.setInterfaces(loader.getInterfaces());
                // CGLIB consults the filter when the class is generated, so which getters skip
                // loading is fixed by the initial values of the loader that first created the
                // factory for this key.
                enhancer.setCallbackFilter(new Filter(loader));
                enhancer.setCallbacks(new Callback[] { loader, NoOp.INSTANCE });
                // Keeps calls made from the superclass constructor from reaching intercept and
                // triggering a load while the proxy is being built.
                enhancer.setInterceptDuringConstruction(false);
                // create() returns the first proxy instance, already bound to these callbacks; it
                // is cached as the Factory for later keys and also returned as this call's result.
                factory = (Factory) enhancer.create();
                factoryCache.put(key, factory);
                result = factory;
            }
        }

        FieldUtils.setValues(result, loader.initialValues);
        return result;
    }

    private static class Filter implements CallbackFilter {
        /**
         * Signatures of Object's public methods, built once per class load; accept routes any
         * method with one of these signatures to NoOp.
         */
        private static final List<Signature> OBJECT_SKIP_METHODS = new ArrayList<Signature>();

        static {
            for (Method method : Object.class.getMethods()) {

                String descriptor = Type.getMethodDescriptor(method);
                OBJECT_SKIP_METHODS.add(new Signature(method.getName(), descriptor));
            }
        }

        private final BaseLazyLoader loader;

        private Filter(BaseLazyLoader loader) {
            // An empty map only produces a debug message; the filter is still built and then never
            // matches a getter.
            if (loader.initialValues.isEmpty()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Loader " + loader + " does not define initial values");
                }
            }

            this.loader = loader;
        }

        private boolean isInitialValueGetter(Method method) {
            if (loader.initialValues.isEmpty()) {
                return false;
            }

            String methodName = method.getName();
            if (!methodName.startsWith("get") && !methodName.startsWith("is")) {
                return false;
            }

            for (String propertyName : loader.initialValues.keySet()) {
                // Capitalizes the first letter, so property "name" matches getName or isName.
                String casedPropertyName = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);

                if (methodName.equals("get" + casedPropertyName) || methodName.equals("is" + casedPropertyName)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns an index into the callback array: 1 selects NoOp, which calls the superclass
         * directly, and 0 selects the loader's intercept.
         */
        public int accept(Method method) {
            Signature signature = ReflectUtils.getSignature(method);

            if (OBJECT_SKIP_METHODS.contains(signature)) {
                return 1;
            }

            // Also catches Object methods missing from the public list, such as protected clone or
            // finalize.
            if (method.getDeclaringClass() == Object.class) {
                return 1;
            }

            if (isInitialValueGetter(method)) {
                return 1;
            }

            return 0;
        }
    }
}
