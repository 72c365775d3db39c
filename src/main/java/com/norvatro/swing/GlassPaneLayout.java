package com.norvatro.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays a glass component (for example an InfoLayer) over a content component: both get the whole
 * inside of the parent, and the sizes of the parent follow the content alone. The glass component
 * must come before the content in the parent's child order so that it is painted on top.
 */
public class GlassPaneLayout implements LayoutManager {
	private final Container parent;
	private final Component content;
	private final Component glass;

	public GlassPaneLayout(Container parent, Component content, Component glass) {
		this.parent = parent;
		this.content = content;
		this.glass = glass;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container target) {
		return withInsets(content.getPreferredSize());
	}

	public Dimension minimumLayoutSize(Container target) {
		return withInsets(content.getMinimumSize());
	}

	public void layoutContainer(Container target) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		content.setBounds(insets.left, insets.top, width, height);
		glass.setBounds(insets.left, insets.top, width, height);
	}

	private Dimension withInsets(Dimension size) {
		Insets insets = parent.getInsets();
		return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
	}
}
