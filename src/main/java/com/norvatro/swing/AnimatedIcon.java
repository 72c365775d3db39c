package com.norvatro.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icon that keeps an animated image (such as a GIF) moving where a plain ImageIcon would stand
 * still: in cell renderers of trees, lists and tables. Each new frame repaints the places where
 * the icon was last painted, in the component that really shows it (for a renderer, the tree,
 * list or table and not the renderer itself).
 */
public class AnimatedIcon implements Icon {
	private final ImageIcon icon;
	private final Map<Component, List<Rectangle>> paintedAt = new WeakHashMap<Component, List<Rectangle>>();

	public AnimatedIcon(ImageIcon icon) {
		this.icon = icon;
		icon.setImageObserver(new ImageObserver() {
			public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
				if ((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
					repaintAll();
				}
				return (infoflags & (ERROR | ABORT)) == 0;
			}
		});
	}

	public int getIconWidth() {
		return icon.getIconWidth();
	}

	public int getIconHeight() {
		return icon.getIconHeight();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Component target = c;
		int targetX = x;
		int targetY = y;
		// A renderer is painted through a CellRendererPane at its cell's bounds within the
		// component that owns the pane.
		if (c.getParent() instanceof CellRendererPane && c.getParent().getParent() != null) {
			target = c.getParent().getParent();
			targetX += c.getX();
			targetY += c.getY();
		}
		remember(target, new Rectangle(targetX, targetY, getIconWidth(), getIconHeight()));
		icon.paintIcon(c, g, x, y);
	}

	private synchronized void remember(Component target, Rectangle area) {
		List<Rectangle> areas = paintedAt.get(target);
		if (areas == null) {
			areas = new ArrayList<Rectangle>();
			paintedAt.put(target, areas);
		}
		if (!areas.contains(area)) {
			areas.add(area);
		}
	}

	private synchronized void repaintAll() {
		for (Map.Entry<Component, List<Rectangle>> entry : paintedAt.entrySet()) {
			for (Rectangle area : entry.getValue()) {
				entry.getKey().repaint(area.x, area.y, area.width, area.height);
			}
			// Places are collected again by the painting this repaint causes, so cells that no
			// longer show the icon drop out.
			entry.getValue().clear();
		}
	}
}
