/*
 * Resolves resource names against the bundle behind the given BundleContext and turns lookup
 * failures into null or an empty enumeration instead of exceptions. getResourceAsStream builds on
 * getResource, and getResources falls back to the private empty enumeration when the bundle lookup
 * throws.
 */
package com.norvatro.workplace.shell.tui;

import com.norvatro.ricli.components.image.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.osgi.framework.BundleContext;

public class OsgiBundleResourceLoader implements ResourceLoader {
    private final BundleContext context;
    
    public OsgiBundleResourceLoader(BundleContext context) {
        this.context = context;
    }
    
    public InputStream getResourceAsStream(String resource) {
        try {
            URL url = getResource(resource);
            if (url == null) {
                return null;
            }
            // A missing resource and a stream that fails to open both give null, so callers cannot
            // tell the two cases apart.
            return url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public URL getResource(String resource) {
        return context.getBundle().getResource(resource);
    }

    @Override
    public Enumeration<URL> getResources(String name) {
        try {
            return context.getBundle().getResources(name);
        } catch (IOException e) {
            e.printStackTrace();
            return new NoResourceEnumeration();
        }
    }
    
    
    private static class NoResourceEnumeration implements Enumeration<URL> {

        @Override
        public boolean hasMoreElements() {
            return false;
        }

        @Override
        public URL nextElement() {
            // hasMoreElements is always false, so any call here is past the end and throws as the
            // Enumeration contract requires.
            throw new NoSuchElementException();
        }
        
    }
}
