package com.norvatro.kernel.search.config;

import java.net.URL;

/**
 * A search config class loader that loads classes and resources through a plain class loader.
 */
public class DefaultSearchConfigClassLoader implements SearchConfigClassLoader {

    private final ClassLoader classLoader;

    public DefaultSearchConfigClassLoader(final ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public URL getResource(final String resourceName) {
        return classLoader.getResource(resourceName);
    }

    public Class<?> loadClass(final String className) throws ClassNotFoundException {
        return classLoader.loadClass(className);
    }
}
