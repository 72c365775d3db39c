/*
 * Paints an image with a mirrored reflection beneath it, produced by a SwingX ReflectionRenderer.
 * setImage stores the image and builds the reflection; the opacity, length and blur setters change
 * the renderer and rebuild the reflection only when one already exists, then repaint.
 * getPreferredSize reports the image height plus the reflection height, so layouts reserve room
 * for both.
 */
package com.norvatro.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.jdesktop.swingx.graphics.ReflectionRenderer;

/**
 * Panel that displays reflection of its image.
 *
 */
public class ReflectionPanel extends JPanel {

	// fields
	private BufferedImage reflection = null;
	private BufferedImage image;
	private ReflectionRenderer renderer = new ReflectionRenderer();

	/**
	 * Construct a new instance.
	 */
	public ReflectionPanel() {
		// Non-opaque so the parent's background shows around the image and its reflection.
		setOpaque(false);
	}

	/**
	 * Set the image to reflect.
	 * 
	 * @param image
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
		reflection = renderer.createReflection(image);
		// Revalidates so the parent layout asks again for the new preferred size.
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		if (image == null) {
			return super.getPreferredSize();
		}
		// Example: a 100x80 image whose reflection is 40 high gives 100x120.
		return new Dimension(image.getWidth(), image.getHeight()
				+ reflection.getHeight());
	}

	@Override
	public void paint(Graphics g) {
		// Nothing is drawn until an image is set; this override does all painting itself without
		// calling super.paint.
		if (image != null) {
			Graphics2D g2d = ((Graphics2D) g);
			g2d.drawImage(image, 0, 0, null);
			g2d.setColor(Colors.WIZARD_BORDER);
			// One-pixel divider in the border color at y equal to the image height, where the
			// reflection starts.
			g2d.drawLine(0, image.getHeight(), image.getWidth(), image
					.getHeight());
			g2d.drawImage(reflection, 0, image.getHeight(), null);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image != null) {
			Graphics2D g2d = ((Graphics2D) g);
			g2d.drawImage(reflection, 0, 0, null);
			g2d.setColor(Colors.WIZARD_BORDER);
			g2d.drawLine(0, image.getHeight(), image.getWidth(), image
					.getHeight());
		}
	}

	/**
	 * Set the renderer opacity.
	 * 
	 * @param opacity
	 */
	public void setOpacity(float opacity) {
		renderer.setOpacity(opacity);
		// Before any image is set the reflection is null, so the setting is only stored and takes
		// effect at the next setImage.
		if (reflection != null) {
			reflection = renderer.createReflection(image);
			repaint();
		}
	}

	/**
	 * Set the renderer length.
	 * 
	 * @param length
	 */
	public void setLength(float length) {
		// Same rule as setOpacity: the reflection is rebuilt only once an image exists.
		renderer.setLength(length);
		if (reflection != null) {
			reflection = renderer.createReflection(image);
			repaint();
		}
	}

	/**
	 * Get the renderer's length.
	 * 
	 * @return
	 */
	public float getLength() {
		return renderer.getLength();
	}

	/**
	 * Set if the blur is enabled.
	 * 
	 * @param selected
	 */
	public void setBlurEnabled(boolean selected) {
		// Same rule as setOpacity for the blur switch.
		renderer.setBlurEnabled(selected);
		if (reflection != null) {
			reflection = renderer.createReflection(image);
			repaint();
		}

	}
}
