/*
 * Loads an image from the /images/ classpath folder, and throws a RuntimeException naming the
 * image when the resource is missing instead of passing on a null URL.
 */
package com.norvatro.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class ImageHelper {
	public static Image getImage(String imageName) {
		final URL url = ImageHelper.class.getResource("/images/"+imageName);
		if(url==null) {
			throw new RuntimeException("Image not found: "+imageName);
		}
		return Toolkit.getDefaultToolkit().getImage( url );
	}
}
