/*
 * Holds shared Extent constants for layout sizes, plus static arithmetic on extents. The
 * int-taking add and subtract build the second operand in the first extent's units. Subtracting
 * two extents returns their absolute difference. Differing print units are converted to points or
 * millimetres, and mixed screen and print units yield null. The private constructor prevents
 * instances.
 */
package com.norvatro.ricli.components;

import nextapp.echo.app.Extent;

public class ExtentHelper {
	public static final int TAB_HEIGHT = 19;

	private ExtentHelper() {
		// no initializer
	}
	
	public final static PixelExtent OBJECT_EDIT_CONTENT_WINDOW_HEIGHT = new PixelExtent(450);
	public static final PixelExtent OBJECT_EDIT_CONTENT_WINDOW_WIDTH = new PixelExtent(650);

	public static final PixelExtent PORTLET_EDIT_CONTENT_WINDOW_HEIGHT = new PixelExtent(450);
	public static final PixelExtent PORTLET_EDIT_CONTENT_WINDOW_WIDTH = new PixelExtent(400);

	/**
	 * < 100%>
	 */
	public final static Extent PERCENT_HECTO = new Extent(100, Extent.PERCENT);
	
	/**
	 * Uses in some TextFields. Adjust this for wrapping and cutting-off text.
	 */
	public final static Extent PERCENT_FONT = new Extent(11);

	public final static Extent ZERO = new Extent(0);
	
	public static final Extent MENU_WIDTH = new Extent(150);
	public static final Extent LEFTPANE_OBJECT_WIDTH = new Extent(150);

	public static final Extent FORMFIELD_GRID_SPACE = new Extent(7);
	public static final Extent DEFAULT_MARGIN = new Extent(16);
	
	public static final Extent MENUBAR_HEIGHT = new Extent(21);
	public static final Extent MENUBAR_SPACING = new Extent(5);
	public static final Extent TABMENUBAR_HEIGHT = new Extent(64);
	public static final Extent COMPONENT_PREFERRED = new Extent(-1);
	public static final Extent TASKBAR_HEIGHT = new Extent(28);
	public static final Extent TEXTAREA_MSG_HEIGHT = new Extent(150, Extent.PX);
	/**
	 * Refers to the same instance as PERCENT_HECTO.
	 */
	public static final Extent TEXTFIELD_PERCENT = PERCENT_HECTO; 
	public static final Extent ICON_MEDIUM_SIZE = new Extent(24);
	public static final Extent ICON_SMALL_SIZE = new Extent(16);
	
	/**
	 * A button row which is below a component
	 */
	public static final Extent BUTTON_BAR_HEIGHT = new Extent(30);
	public static final Extent WORKSPACE_PROGRAM_BORDER_WIDTH = new Extent(21);
	
	/**
	 * Preferred width of a vertical sidebar.
	 */
	public static final Extent SIDEBAR_WIDTH = new Extent(158);
	public static final Extent PROPERTIES_GRID_LEADING_COLUMN = new Extent(105);
	
	public static final Extent VERTICAL_COMPONENT_SPACING = new Extent(11);
	
	static public Extent add(Extent a, int b) {
		// a must not be null, because its units are read to build the second operand.
		return Extent.add(a, new Extent(b, a.getUnits()));
	}
	
	static public Extent subtract(Extent a, int b) {
		// A null a yields a zero pixel extent here, unlike the two-extent subtract, which would
		// return b.
		if (a==null) return new Extent(0);
		return subtract(a, new Extent(b, a.getUnits()));
	}
	
	/**
	 * @return The difference of Extent A and B. When both Extents don't have the same Extent-Type null will be returned
	 */
	static public Extent subtract(Extent a, Extent b) {
		// A null operand returns the other operand unchanged, so two nulls give null.
		if (a==null) return b;
		if (b==null) return a;
		
        if (a.getUnits() == b.getUnits()) {
            // Same units give the absolute difference, so 20px and 24px yield 4px in either order.
            return new Extent(subtract(a.getValue(), b.getValue()), a.getUnits());
        } else if (a.isPrint() && b.isPrint()) {
            if (a.isEnglish() && b.isEnglish()) {
                return new Extent(subtract(a.toPoint(), b.toPoint()), Extent.PT);
            } else {
                return new Extent(subtract(a.toMm(), b.toMm()), Extent.MM);
            }
        } else {
            return null;
        }		
	}
	
	static private int subtract(int a, int b) {
		// Returns the absolute difference, never a negative value.
		if (a>b) return (a-b);
		return (b-a);
	}


	static public Extent multiply(Extent a, int b) {
		return new Extent(a.getValue()*b, a.getUnits());
	}
	
	static public Extent divide(Extent a, int b) {
		// Integer division truncates: 7px divided by 2 gives 3px. A b of 0 throws
		// ArithmeticException.
		return new Extent(a.getValue() / b, a.getUnits());
	}
}
