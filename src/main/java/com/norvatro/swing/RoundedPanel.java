package com.norvatro.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

/**
 * Panel whose background is a rectangle with rounded corners, filled with the background color or,
 * when both gradient colors are set, with a vertical gradient from the start color at the top to
 * the end color at the bottom.
 *
 * setOpaque(true) means "fill the rounded background". Towards Swing the panel always reports
 * itself as not opaque, so the parent paints what shows in the corners.
 */
public class RoundedPanel extends JPanel {
	private final int arc;
	private boolean filled;
	private Color gradientStart;
	private Color gradientEnd;

	/**
	 * @param arc diameter of the corner arcs in pixels
	 */
	public RoundedPanel(int arc) {
		this.arc = arc;
		this.filled = true;
		super.setOpaque(false);
	}

	@Override
	public void setOpaque(boolean isOpaque) {
		// Also reached from the JPanel constructor, before the fields are initialized.
		filled = isOpaque;
		super.setOpaque(false);
		repaint();
	}

	public void setGradientStart(Color gradientStart) {
		this.gradientStart = gradientStart;
		repaint();
	}

	public void setGradientEnd(Color gradientEnd) {
		this.gradientEnd = gradientEnd;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!filled) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (gradientStart != null && gradientEnd != null) {
				g2d.setPaint(new GradientPaint(0, 0, gradientStart, 0, getHeight(), gradientEnd));
			} else {
				g2d.setColor(getBackground());
			}
			g2d.fill(new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), arc, arc));
		} finally {
			g2d.dispose();
		}
	}
}
