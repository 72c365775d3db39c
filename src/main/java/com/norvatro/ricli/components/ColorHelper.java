/*
 * Gathers shared Echo colors as static fields and converts colors between Echo and AWT through
 * their packed RGB integers. The class is abstract and its only constructor is private, so it is
 * never instantiated. Because it extends Echo's Color, Color's own constants, such as LIGHTGRAY
 * and WHITE, can also be reached as ColorHelper fields.
 */
package com.norvatro.ricli.components;

import nextapp.echo.app.Color;

public abstract class ColorHelper extends Color {

	public static Color START_STUDIO_BLUE = new Color(0x8fa2c2);
	public static Color START_SPACES_BLUE = new Color(0x99b9e2);

	public static Color DIMGRAY = new Color(0x666666);

	public static Color SKYBLUE = new Color(0x97b8e3);
	public static Color DODGERBLUE = new Color(0x579AD6);
	public static Color ELEPHANTGRAY = new Color(0x999999);
	public static Color WHITESMOKE = new Color(0xf6f6f6);
	public static Color WHITESMOKE_LIGHT = new Color(0xf2f2f2);
	public static Color SILVER = new Color(0xc2c2c2);
	public static Color MEDIUMBLUE = new Color(0x1111DD);
	public static Color GAINSBORO = new Color(0xe7e7e7);
	public static Color SMOKEYGRAY = new Color(0xd1d1d1);
	public static Color MEDIUMGRAY = new Color(0x7e7e7e);
	public static Color TOOLTIPYELLOW = new Color(0xffffcc);
	public static Color lUXURYGRAY = new Color(0x404040);

	private ColorHelper(int rgba) {
		super(rgba);
	}

	/**
	 * Converts Echo2.Color into a AWT Color
	 */
	public static java.awt.Color getAwtColor(Color echoColor) {
		// Echo's getRgb gives the packed RGB value, and the single-int AWT constructor builds an
		// opaque color from it.
		return new java.awt.Color(echoColor.getRgb());
	}

	/**
	 * Converts AWT Color to Echo color
	 */
	public static Color getEchoColor(java.awt.Color awtColor) {
		// getRGB packs the AWT color's red, green and blue into one int, which the Echo
		// constructor takes as its RGB value.
		return new Color(awtColor.getRGB());
	}
}
