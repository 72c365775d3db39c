/*
 * Holds shared Insets constants for layout, plus small helpers that combine insets or sum their
 * sides and treat a null argument as absent rather than failing.
 */
package com.norvatro.ricli.style;

import com.norvatro.ricli.components.ExtentHelper;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;

public class InsetHelper {
	
	public static final Insets FORMFIELD_GRID_INSETS = new Insets(ExtentHelper.FORMFIELD_GRID_SPACE);
	
	public static final Insets PROGRAM_INSETS = new Insets(16, 10, 16, 16);
	public static final Insets PROGRAM_LEFTPANE = new Insets(16, 10, 8, 16);
	public static final Insets PROGRAM_SIDEBAR_INSIDE = new Insets(0, 0, 8, 0);
	public static final Insets PROGRAM_RIGHTPANE = new Insets(8, 10, 16, 16);
	public static final Insets PROGRAM_CONTENTPANE_INSIDE = new Insets(8, 0, 0, 0);
	/**
	 * Only the bottom side carries space, taken from the vertical component spacing, so stacked
	 * components get a gap below each one.
	 */
	public static final Insets BETWEEN_COMPONENTS_MARGIN = new Insets(new Extent(0), new Extent(0), new Extent(0), ExtentHelper.VERTICAL_COMPONENT_SPACING);
	public static final Insets POPUP_INSIDE = new Insets(7);
	public static final Insets MENUBAR_INSETS = new Insets(6, 2);
	public static final Insets OVERVIEW_ICON_INSETS = new Insets(2);
	public static final Insets ZERO = new Insets(0);
	public static final Insets NESTED_PROPERTIES_INSETS = new Insets(0, 10, 0, 0);
	public static final Insets DEFAULT_PROPERTIES_INSETS = new Insets(10, 0, 10, 15);
	public static final Insets WORKBASE_BODY_BORDER_INSETS = new Insets(6, 0);
	
	/**
	 * Adds two insets side by side. A null argument returns the other one unchanged, and two nulls
	 * return null. Example: PROGRAM_LEFTPANE (16, 10, 8, 16) plus PROGRAM_CONTENTPANE_INSIDE (8,
	 * 0, 0, 0) gives left 24, top 10, right 8, bottom 16.
	 */
	public static Insets add(Insets a, Insets b) {
		if (a == null) {return b;}
		if (b == null) {return a;}
		Extent left = Extent.add(a.getLeft(), b.getLeft());
		Extent top = Extent.add(a.getTop(), b.getTop());
		Extent right = Extent.add(a.getRight(), b.getRight());
		Extent bottom = Extent.add(a.getBottom(), b.getBottom());
		return new Insets(left, top, right, bottom);
	}
	
	/**
	 * Sum of left and right, e.g. 16 + 16 = 32 for PROGRAM_INSETS; null insets give null.
	 */
	public static Extent getHorizontalMargin(Insets insets) {
		if (insets == null) {return null;}
		return Extent.add(insets.getLeft(), insets.getRight());
	}
	
	/**
	 * Sum of top and bottom, e.g. 10 + 16 = 26 for PROGRAM_INSETS; null insets give null.
	 */
	public static Extent getVerticalMargin(Insets insets) {
		if (insets == null) {return null;}
		return Extent.add(insets.getTop(), insets.getBottom());
	}

}
