/*
 * A panel that fills its area inside the insets with a two-color linear gradient, running left to
 * right or top to bottom, and restores the previous paint afterwards.
 */
package com.norvatro.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {
    public static enum Orientation { HORIZONTAL, VERTICAL }

    private Color startColor;
    private Color endColor;

    private Orientation direction;

    public GradientPanel(Color startColor, Color endColor, Orientation direction) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.direction = direction;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        Paint originalPaint = g2.getPaint();

        Dimension dim = getSize();
        Insets inset = getInsets();

        int vWidth = dim.width - (inset.left+inset.right);
        int vHeight = dim.height - (inset.top+inset.bottom);

        Paint paint;
        // With a width of 100 and insets of 5 on each side, vWidth is 90, the gradient runs from x
        // 5 to x 90, and the fill covers x 5 to 95, so past x 90 the color is endColor.
        if (direction == Orientation.HORIZONTAL)
            paint = new GradientPaint(inset.left, 0,
                    startColor, vWidth, 0,
                    endColor);
        else // Orientation.VERTICAL
            paint = new GradientPaint(0, inset.top,
                    startColor, 0, vHeight,
                    endColor);

        g2.setPaint(paint);
        g2.fillRect(inset.left, inset.top, vWidth, vHeight);

        // Restoring the paint stops later painting on the same Graphics from using the gradient.
        g2.setPaint(originalPaint);
    }

}
