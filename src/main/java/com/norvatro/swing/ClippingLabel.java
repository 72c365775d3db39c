/*
 * A JLabel whose painted text is cut to the width of the current clip, while getText returns the
 * full text at all other times. paint stores the clipped string in a field that the getText
 * override returns during super.paint, then clears it, so layout and other callers only see the
 * full text.
 */
package com.norvatro.swing;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class ClippingLabel extends JLabel {
    /**
     * The clipped text, returned by getText only while the label paints.
     */
    private String paintedText;

    public ClippingLabel() {
    }

    public ClippingLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public ClippingLabel(Icon image) {
        super(image);
    }

    public ClippingLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public ClippingLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public ClippingLabel(String text) {
        super(text);
    }

    protected String clipString(Graphics g, String textToClip) {
        // The available width comes from the clip of g, not from the label's own width.
        return SwingUtil.clipStringIfNecessary(this, g.getFontMetrics(), textToClip, (int)g.getClipBounds().getWidth());

    }

    /**
     * paintedText is null outside paint, so the preferred size is measured from the full text.
     */
    public Dimension getPreferredSize() {
        final Dimension preferred = super.getPreferredSize();

        return preferred;
    }

    @Override
    public String getText() {
        return paintedText != null ? paintedText : super.getText();
    }

    @Override
    public void paint(Graphics g) {

        final String orgText = getText();

        // The clipped text is painted without becoming the label text, so a later, wider paint
        // starts again from orgText.
        paintedText = clipString(g, orgText);
        try {
            super.paint(g);
        } finally {
            paintedText = null;
        }
    }
}
