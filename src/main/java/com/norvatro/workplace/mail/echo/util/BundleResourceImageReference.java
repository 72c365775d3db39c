/*
 * An image reference that loads bundle resources through the ResourceLoader service, with every
 * resource name placed under "/images/". Each constructor passes the same loader and prefixed path
 * to the matching superclass constructor.
 */
package com.norvatro.workplace.mail.echo.util;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;

import nextapp.echo.app.Extent;

public class BundleResourceImageReference extends CustomResourceImageReference {
	private static final String BASE_PATH = "/images/";
	public BundleResourceImageReference( String resourceName ) {
		super(getLoader(),prependBasePath(resourceName));
		
	}

    public BundleResourceImageReference( String resourceName, String contentType ) {
	    super(getLoader(),prependBasePath(resourceName), contentType);
    }

    public BundleResourceImageReference( String resourceName, Extent width, Extent height ) {
	    super(getLoader(),prependBasePath(resourceName), width, height);
    }

    public BundleResourceImageReference( String resourceName, String contentType, Extent width, Extent height ) {
	    super(getLoader(), prependBasePath(resourceName),contentType, width, height);
    }
    
    
    private static ResourceLoader getLoader() {
    	return OsgiServiceLocator.getService(ResourceLoader.class);
    }
    
    /**
     * Plain concatenation with no separator handling: "mail.png" becomes "/images/mail.png", while
     * "/mail.png" becomes "/images//mail.png".
     */
    private static String prependBasePath(String resourceName){
    	return BASE_PATH + resourceName;
    }
    

}
