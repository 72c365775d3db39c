package com.norvatro.assistant.search.ui.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Utility for centralized loadding of media files required by the application.
 * 
 */
public class ImageHelper {
    public static Image getImage(final String imageName) {
        // The leading slash resolves from the classpath root, not this package.
        final URL url = ImageHelper.class.getResource("/images/" + imageName);
        if (url == null) {
            throw new RuntimeException("Image not found: " + imageName);
        } else {
            // Toolkit may reuse a cached image and load pixels lazily.
            return Toolkit.getDefaultToolkit().getImage(url);
        }
    }
   
}
