/*
 * Shared color constants for wizard, message panel, modal and splash-screen painting.
 */
package com.norvatro.swing;

import java.awt.Color;

public class Colors {
    public static final Color WIZARD_BORDER = new Color(0xd1d1d1);    
    public static final Color WIZARD_TITLE=new Color(0xffffff);
    public static final Color WIZARD_PAGE_TITLE = new Color(0x589ad6);
    
    public static final Color INFO_PANEL_BACKGROUND = new Color(0xccdcf0);
    public static final Color INFO_PANEL_FOREGROUND = Color.BLACK;
    
    public static final Color WARNING_PANEL_BACKGROUND = new Color(0xffcc66);
    public static final Color WARNING_PANEL_FOREGROUND = Color.BLACK;

    public static final Color WARNING_INLINE_BACKGROUND = new Color(0xfffd91);

    public static final Color ERROR_PANEL_BACKGROUND = new Color(0xff6666);
    public static final Color ERROR_PANEL_FOREGROUND = Color.WHITE;

    public static final Color MODAL_BACKGROUND = new Color(245, 245, 245);

    public static final Color BORDER_TITLE = new Color(0, 70, 213);

    /**
     * Alpha 0 makes this color fully transparent, whatever its RGB parts are.
     */
    public static final Color TRANSPARANT = new Color(0,0,0,0);

    public static final Color MODAL_TEXT = new Color(0x666666);

    /**
     * Alpha 192 of 255 draws the bar about three quarters opaque over whatever lies beneath it.
     */
    public static final Color SPLASH_PROGRESS_BAR = new Color(43, 110, 186, 192);

    public static final Color SPLASH_PROGRESS_BAR_TEXT = INFO_PANEL_BACKGROUND;

    /**
     * The mask keeps only the RGB bits, and the Color(int) constructor makes the result opaque, so
     * this is the bar color 43, 110, 186 with alpha 255 instead of 192.
     */
    public static final Color SPLASH_PROGRESS_BAR_TEXT1 = new Color(SPLASH_PROGRESS_BAR.getRGB() & 0xFFFFFF);
    
}
