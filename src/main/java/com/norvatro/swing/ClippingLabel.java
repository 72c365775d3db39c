package com.norvatro.swing;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class ClippingLabel extends JLabel {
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

    /**
     * Clips to the width of the current clip rectangle, not the label's own width.
     */
    protected String clipString(Graphics g, String textToClip) {
        return SwingUtil.clipStringIfNecessary(this, g.getFontMetrics(), textToClip, (int)g.getClipBounds().getWidth());

    }

    public Dimension getPreferredSize() {
        final Dimension preferred = super.getPreferredSize();

        return preferred;
    }

    @Override
    public void paint(Graphics g) {

        final String orgText = getText();

        // Whatever clipString returns becomes the label text, and orgText is never put back, so
        // getText returns that string after a paint.
        setText(clipString(g, orgText));

        super.paint(g);
    }
}
