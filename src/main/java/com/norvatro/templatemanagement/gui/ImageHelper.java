package com.norvatro.templatemanagement.gui;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;

import nextapp.echo.app.ImageReference;

/**
 * Static helper methods to create images.
 */
public class ImageHelper
{
	/**
	 * Create a <code>CustomResourceImageReference</code>.
	 * 
	 * @param imagePath the resource path of the image
	 * @return the image
	 */
	public static ImageReference getImage(String imagePath)
	{
		// Every call creates a new image reference. The path is resolved by the ResourceLoader
		// service, not by this class.
		return new CustomResourceImageReference(OsgiServiceLocator.getService(ResourceLoader.class), imagePath);
	}
}
