package com.norvatro.kernel.search.config;

import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * A class loader that loads classes and resources from a bundle.
 */
public class BundleSearchConfigClassLoader implements SearchConfigClassLoader {

    /**
     * The bundle.
     */
    private final Bundle bundle;

    /**
     * Constructs the bundle search config class loader given a bundle.
     *
     * @param bundle The bundle to load classes and resources from.
     */
    public BundleSearchConfigClassLoader(final Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * {@inheritDoc}
     */
    public URL getResource(final String resourceName) {
        // getEntry looks only inside this bundle and returns null when the entry is absent.
        return bundle.getEntry(resourceName);
    }

    /**
     * {@inheritDoc}
     */
    public Class<?> loadClass(final String className) throws ClassNotFoundException {
        // Class loading goes through the bundle, so the bundle's imports apply.
        return bundle.loadClass(className);
    }
}
