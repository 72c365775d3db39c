package com.norvatro.swing;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Takes pictures of components as they would be painted on screen.
 */
public class PreviewCreator {
	private PreviewCreator() {
	}

	/**
	 * Paints the component with its children into an image of the component's current size (at
	 * least 1 by 1 pixel).
	 */
	public static BufferedImage getComponentPreviewImage(JComponent component) {
		int width = Math.max(1, component.getWidth());
		int height = Math.max(1, component.getHeight());
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			component.paint(g);
		} finally {
			g.dispose();
		}
		return image;
	}
}
