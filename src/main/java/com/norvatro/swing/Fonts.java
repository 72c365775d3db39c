/*
 * Plain and bold fonts taken from the look and feel's label font when this class loads.
 */
package com.norvatro.swing;

import java.awt.Font;

import javax.swing.UIManager;

public class Fonts {
    public static final Font PLAIN_FONT = UIManager.getFont("Label.font");
    public static final Font BOLD_FONT = PLAIN_FONT.deriveFont(Font.BOLD);
}
