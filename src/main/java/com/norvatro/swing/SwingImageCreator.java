package com.norvatro.swing;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Image helpers for pictures of Swing components.
 */
public class SwingImageCreator {
	private SwingImageCreator() {
	}

	/**
	 * The window the component is in, or null while it is in none.
	 */
	public static Window getRootWindow(Component component) {
		return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * Scales the image to the given width, keeping its proportions. Shrinking goes in steps of at
	 * most half the size, which keeps thin lines visible that a single bilinear step would lose.
	 */
	public static BufferedImage createThumbnail(BufferedImage image, int width) {
		int height = Math.max(1, Math.round((float) image.getHeight() * width / image.getWidth()));
		BufferedImage current = image;
		int currentWidth = image.getWidth();
		int currentHeight = image.getHeight();
		do {
			currentWidth = Math.max(width, currentWidth / 2);
			currentHeight = Math.max(height, currentHeight / 2);
			BufferedImage step = new BufferedImage(currentWidth, currentHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = step.createGraphics();
			try {
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(current, 0, 0, currentWidth, currentHeight, null);
			} finally {
				g.dispose();
			}
			current = step;
		} while (currentWidth != width || currentHeight != height);
		return current;
	}
}
