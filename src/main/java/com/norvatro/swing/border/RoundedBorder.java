package com.norvatro.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public class RoundedBorder extends AbstractBorder {
    /**
     * Created on first call and shared by every caller. Calling setBackgroundColor on it changes
     * all components that use it.
     */
    private static RoundedBorder blackBorder;

    public static Border createBlackLineBorder() {
        if (blackBorder == null) {
            blackBorder = new RoundedBorder(Color.black, 1, 10);
        }
        return blackBorder;
    }

    protected Color lineColor;

    protected Color bgColor;

    protected int thickness;

    protected int arc;

    public RoundedBorder(Color lineColor, int thickness, int arc) {
        this(lineColor, null, thickness, arc);
    }

    public RoundedBorder(Color lineColor, Color bgColor, int thickness, int arc) {
        this.lineColor = lineColor;
        this.bgColor = bgColor;
        this.thickness = thickness;
        this.arc = arc;
    }

    /**
     * Paint the border for the specified component with the
     * specified position and size.
     * @param c the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param width the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D) g;
        Color oldColor = g.getColor();

        // The antialiasing hint and colour are restored at the end because the Graphics is shared
        // with the rest of the component's painting.
        Object saveAA = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Either colour may be null, which skips that step. The fill comes before the outline so
        // the outline stays on top.
        if (bgColor != null) {
            g2d.setColor(bgColor);
            // Shifting by half a pixel and shrinking by one keeps a 1-pixel antialiased stroke
            // inside the bounds. For example, width 100 spans x+0.5 to x+99.5.
            g2d.fill(new RoundRectangle2D.Float((float) x + 0.5f, (float) y + 0.5f, width - 1, height - 1, arc, arc));
        }
        if (lineColor != null) {
            g2d.setColor(lineColor);
            g2d.draw(new RoundRectangle2D.Float((float) x + 0.5f, (float) y + 0.5f, width - 1, height - 1, arc, arc));
        }

        g.setColor(oldColor);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, saveAA);
    }

    /**
     * Returns the insets of the border.
     * @param c the component for which this border insets value applies
     * @return a new <code>Insets</code> object
     */
    @Override
    public Insets getBorderInsets(Component c) {
        // One pixel more than the thickness on every side; thickness 1 gives insets of 2.
        return new Insets(thickness + 1, thickness + 1, thickness + 1, thickness + 1);
    }

    /**
     * Reinitialize the insets parameter with this Border's current Insets.
     * @param c the component for which this border insets value applies
     * @param insets the object to be reinitialized
     * @return the <code>insets</code> object
     */
    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Same values as the one-argument form, written into the caller's object instead of a new
        // one.
        insets.left = insets.top = insets.right = insets.bottom = thickness + 1;
        return insets;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getBackgroundColor() {
        return bgColor;
    }

    public void setBackgroundColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    public int getThickness() {
        return thickness;
    }

    public int getCornerArc() {
        return arc;
    }
}
