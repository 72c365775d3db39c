package com.norvatro.ricli.components.font;

import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;

import nextapp.echo.app.Color;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.Font.Typeface;

import org.apache.log4j.Logger;

/**
 * Helper class for working with {@link Font} objects.
 */
public class FontHelper {
    
    private static final Logger logger = Logger.getLogger(FontHelper.class);
    
    /**
     * Default friendly {@link Typeface}. ({@code Tahoma, Luxi Sans, Nimbus Sans L, }
     * {@link nextapp.echo.app.Font#ARIAL}, {@code Bitstream Vera Sans, }
     * {@link nextapp.echo.app.Font#SANS_SERIF})
     */
    public static final Typeface DEFAULT_TYPEFACE =
            new Typeface("Tahoma", new Typeface("Luxi Sans", new Typeface("Nimbus Sans L", new Typeface(
                    Font.ARIAL.getName(), new Typeface("Bitstream Vera Sans", Font.SANS_SERIF)))));
    /**
     * Same fallback chain as DEFAULT_TYPEFACE but tries Arial Narrow first. Each nested Typeface
     * is used only when the browser lacks the one before it, ending with generic sans-serif.
     */
    public static final Typeface DEFAULT_NARROW_TYPEFACE = new Typeface("Arial Narrow", new Typeface("Luxi Sans",
            new Typeface("Nimbus Sans L", new Typeface(Font.ARIAL.getName(), new Typeface("Bitstream Vera Sans",
                    Font.SANS_SERIF)))));
    
    /** {@link ExtentHelper#PERCENT_FONT}, {@link #DEFAULT_TYPEFACE} */
    public static final Font DEFAULT_FONT = new Font(DEFAULT_TYPEFACE, Font.PLAIN, ExtentHelper.PERCENT_FONT);
    /** 11px, {@code Courier New} */
    public static final Font WIDTH_FONT_SMALL = new Font(new Typeface("Courier New"), Font.PLAIN, new Extent(11));
    
    /** {@link ColorHelper#DIMGRAY} */
    public static final Color DEFAULT_FONT_COLOR = ColorHelper.DIMGRAY;
    
    /** {@link ColorHelper#SILVER} */
    public static final Color DISABLED_FONT_COLOR = ColorHelper.SILVER;
    
    /** {@link ExtentHelper#PERCENT_FONT}, {@link #DEFAULT_TYPEFACE}, {@code Font.BOLD} */
    public static final Font DEFAULT_BOLD_FONT = new Font(DEFAULT_TYPEFACE, Font.BOLD, ExtentHelper.PERCENT_FONT);
    
    /** {@link ExtentHelper#PERCENT_FONT}, {@link #DEFAULT_TYPEFACE}, {@code Font.ITALIC} */
    public static final Font DEFAULT_ITALIC_FONT = new Font(DEFAULT_TYPEFACE, Font.ITALIC, ExtentHelper.PERCENT_FONT);
    
    /** 10px, {@link #DEFAULT_TYPEFACE}, {@code Font.PLAIN} */
    public static final Font SMALL_FONT = new Font(DEFAULT_TYPEFACE, Font.PLAIN, new Extent(10));
    
    /** 12px, {@link #DEFAULT_TYPEFACE}, {@code Font.PLAIN} */
    public static final Font MEDIUM_FONT = new Font(DEFAULT_TYPEFACE, Font.PLAIN, new Extent(12));
    
    /** 14px, {@link #DEFAULT_TYPEFACE}, {@code Font.BOLD} */
    public static final Font BIG_FONT = new Font(DEFAULT_TYPEFACE, Font.BOLD, new Extent(14));
    
    /**
     * Condensed display faces for badges. This chain has no generic family at its end, so a
     * browser with none of the three installed uses its own default font.
     */
    public static final Typeface LOGIN_PANE_TYPEFACE =
            new Typeface("Impact", new Typeface("NimbusSanTCon Bold", new Typeface("DejaVu Sans Condensed")));
    
    /** 11px, {@link #LOGIN_PANE_TYPEFACE}, {@code Font.PLAIN} */
    public static final Font BADGE_FONT = new Font(LOGIN_PANE_TYPEFACE, Font.PLAIN, new Extent(11));
    
    /** 20px, {@link #LOGIN_PANE_TYPEFACE}, {@code Font.PLAIN} */
    public static final Font BADGE_FONT_BIG = new Font(LOGIN_PANE_TYPEFACE, Font.PLAIN, new Extent(20));
    
    /** {@link ExtentHelper#PERCENT_FONT}, {@link Font#getTypeface()} of {@link #DEFAULT_FONT}, {@code Font.PLAIN} */
    public static final Font LINK_FONT = new Font(DEFAULT_FONT.getTypeface(), Font.PLAIN, ExtentHelper.PERCENT_FONT);
    
}
