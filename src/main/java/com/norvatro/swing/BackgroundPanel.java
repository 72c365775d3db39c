package com.norvatro.swing;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel that paints an image at its own size in its top left corner as its background. The panel
 * is not opaque, so where the image does not reach, the parent shows through. Its size comes from
 * its layout, as for any panel.
 */
public class BackgroundPanel extends JPanel {
	private final Image image;

	public BackgroundPanel(Image image) {
		this.image = image;
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The panel as observer repaints once an image that is still loading has arrived.
		g.drawImage(image, 0, 0, this);
	}
}
