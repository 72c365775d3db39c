package com.norvatro.ricli.components.image;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.osgi.framework.BundleContext;

/**
 * {@link ResourceLoader} which retrieves resources from the bundle of a {@link BundleContext}.
 */
public class OsgiBundleResourceLoader implements ResourceLoader {
    
    private final BundleContext context;
    
    /** @param context The {@link BundleContext} for the current bundle. */
    public OsgiBundleResourceLoader(BundleContext context) {
        this.context = context;
    }
    
    /**
     * Uses {@link #getResource(String)} to read a resource from the bundle.
     * 
     * @param resource The resource path.
     * 
     * @return The resource {@link InputStream} or {@code null} if no resource was found.
     */
    @Override
    public InputStream getResourceAsStream(final String resource) {
        try {
            final URL url = getResource(resource);
            if (url == null) {
                return null;
            }
            // The caller owns the returned stream and must close it.
            return url.openStream();
        } catch (IOException e) {
            // A stream that fails to open is reported the same way as a missing resource, so
            // callers cannot tell the two apart.
            return null;
        }
    }
    
    /**
     * Retrieves a resource from the bundle's local context.
     * 
     * @param resource The resource path.
     * 
     * @return The resource {@link URL} or {@code null} if no resource was found.
     */
    @Override
    public URL getResource(final String resource) {
        // The bundle is looked up on every call; getBundle throws IllegalStateException once the
        // context is no longer valid.
        return context.getBundle().getResource(resource);
    }
    
    /**
     * Retrieves a resource enumeration from the bundle's local context.
     * 
     * @param name The resource path.
     * 
     * @return The resource {@link URL} enumeration, or an empty enumeration if reading failed.
     */
    @Override
    public Enumeration<URL> getResources(final String name) {
        try {
            // Bundle.getResources returns null when nothing matches, and that null is passed on
            // unchanged.
            return context.getBundle().getResources(name);
        } catch (final IOException exception) {
            exception.printStackTrace();
            
            // An I/O error gives an empty enumeration instead of an exception.
            return new NoResourceEnumeration();
        }
    }
    
    /** {@link Enumeration} implementation that has no resources. */
    private static class NoResourceEnumeration implements Enumeration<URL> {
        
        @Override
        public boolean hasMoreElements() {
            return false;
        }
        
        @Override
        public URL nextElement() {
            // Required by the Enumeration contract, because hasMoreElements is always false.
            throw new NoSuchElementException();
        }
    }
    
}
