/*
 * Loads an image by name from the /images/ classpath folder, throwing a RuntimeException when no
 * such resource exists rather than returning null.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class ImageHelper {

    public static Image getImage(String imageName) {
        URL url = ImageHelper.class.getResource("/images/" + imageName);
        if (url == null) {
            throw new RuntimeException("Image not found: " + imageName);
        }
        return Toolkit.getDefaultToolkit().getImage(url);
    }

}
