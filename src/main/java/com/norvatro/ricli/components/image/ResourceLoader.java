package com.norvatro.ricli.components.image;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

/** Helper interface for loading resources. */
public interface ResourceLoader {
    
    /**
     * Create an {@link InputStream} from the contents of a resource.
     * 
     * @param resource The resource path.
     * 
     * @return The resource {@link InputStream} or {@code null} if no resource was found.
     * 
     * @see ClassLoader#getResourceAsStream(String)
     */
    InputStream getResourceAsStream(String resource);
    
    /**
     * Return the location of a resource.
     * 
     * @param resource The resource path.
     * 
     * @return The resource {@link URL} or {@code null} if no resource was found.
     * 
     * @see ClassLoader#getResource(String)
     */
    URL getResource(String resource);
    
    /**
     * Return an enumeration with the locations of a resource.
     * 
     * @param name The resource path.
     * 
     * @return The resource {@link URL} enumeration.
     * 
     * @see ClassLoader#getResources(String)
     */
    Enumeration<URL> getResources(String name);
}
