/*
 * Draws a FlippingPanel as a rounded panel with a flipper image centred at its bottom, and flips
 * the panel's expanded state when that strip is clicked. installUI stores the panel, then attaches
 * listeners and sets a border that depends on the expanded state: a TitledBorder around a
 * PanelBorder when expanded, and a bare PanelBorder when collapsed. ChangeHandler rebuilds the
 * border when the expanded state changes and updates the title. MouseHandler sets mouseOver when
 * the pointer is in the flipper strip, and mouseOver picks the hover or normal image, so it also
 * affects the insets and the painting.
 */
package com.norvatro.swing.plaf.basic;

import com.norvatro.swing.Colors;
import com.norvatro.swing.FlippingPanel;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.ImageHelper;
import com.norvatro.swing.plaf.FlippingPanelUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

public class BasicFlippingPanelUI extends FlippingPanelUI {
    /**
     * A new instance is made for each component because the UI keeps its panel in a field.
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicFlippingPanelUI();
    }

    private FlippingPanel panel;

    private PropertyChangeListener changeHandler;

    /**
     * Shared by MouseHandler, which writes it, and getFlipperImage, which reads it while painting
     * and computing insets.
     */
    protected boolean mouseOver = false;

    private int arc = 20;

    private TitledBorder titledBorder;

    private Image separatorOut;

    private Image separatorOver;

    private MouseHandler mouseHandler;

    public void installUI(JComponent c) {
        super.installUI(c);
        // Installing on a component that is not a FlippingPanel throws ClassCastException.
        panel = (FlippingPanel) c;
        installListeners();
        // The border is chosen from panel.isExpanded, so panel must already be set.
        installDefaults();
    }

    public void uninstallUI(JComponent c) {
        uninstallListeners();
        panel = null;
        super.uninstallUI(c);
    }

    protected void installListeners() {
        changeHandler = createChangeHandler();
        // One handler instance serves both mouse and motion events, so uninstallListeners can
        // remove it from both.
        mouseHandler = new MouseHandler();

        panel.addPropertyChangeListener(changeHandler);
        panel.addMouseListener(mouseHandler);
        panel.addMouseMotionListener(mouseHandler);
    }

    protected void installDefaults() {
        panel.setBorder(createBorder());
    }

    protected void uninstallListeners() {
        panel.removePropertyChangeListener(changeHandler);
        panel.removeMouseListener(mouseHandler);
        panel.removeMouseMotionListener(mouseHandler);
    }

    protected PropertyChangeListener createChangeHandler() {
        return new ChangeHandler();
    }

    protected MouseInputListener createMouseHandler() {
        return new MouseHandler();
    }

    protected Border createExpandedBorder() {
        // This is the only place titledBorder is set, so it stays null until the panel has been
        // expanded once.
        titledBorder = new TitledBorder(new PanelBorder(), panel.getTitle(), TitledBorder.LEADING, TitledBorder.TOP,
                Fonts.PLAIN_FONT, Colors.BORDER_TITLE);
        return titledBorder;
    }

    protected Border createCollapsedBorder() {
        return new PanelBorder();
    }

    protected Border createBorder() {
        if (panel.isExpanded()) {
            return createExpandedBorder();
        } else {
            return createCollapsedBorder();
        }
    }

    /**
     * Requires that an expanded border has already been created.
     */
    protected void setTitle(String title) {
        titledBorder.setTitle(title);
    }

    /**
     * Each image is loaded on first use and cached; the two images may differ in height, which
     * changes the bottom inset.
     */
    protected Image getFlipperImage() {
        if (mouseOver) {
            if (separatorOver == null) {
                separatorOver = ImageHelper.getImage("separatorOver.gif");
            }
            return separatorOver;
        } else {
            if (separatorOut == null) {
                separatorOut = ImageHelper.getImage("separatorOut.gif");
            }
            return separatorOut;
        }
    }

    /**
     * The flipper is the bottom inset strip. For a collapsed PanelBorder with a 16-pixel image the
     * bottom inset is 28, so in a 100-pixel panel a y of 72 or more counts.
     */
    protected boolean isInFlipper(MouseEvent e) {
        Insets borderInsets = panel.getBorder().getBorderInsets(panel);
        int flipperY = panel.getHeight() - borderInsets.bottom;
        return e.getY() >= flipperY;
    }

    protected int getArc() {
        return arc;
    }

    protected Color getFlipperBackgroundGradientStart() {
        // Colour at the panel's bottom edge in the flipper gradient; the gradient runs from the
        // end colour at its top to this colour at the bottom.
        return new Color(14934758);
    }

    protected Color getFlipperBackgroundGradientEnd() {
        return Color.WHITE;
    }

    protected Color getBackgroundColor() {
        return Color.WHITE;
    }

    protected Color getBorderColor() {
        return Colors.WIZARD_BORDER;
    }

    /**
     * Used bare when the panel is collapsed and inside the TitledBorder when it is expanded; it
     * reads panel and arc from the enclosing UI.
     */
    protected class PanelBorder implements Border {
        /**
         * Returns the insets of the border, leaving room for the flipper image at the bottom.
         * @param c the component for which this border insets value applies
         * @return a new <code>Insets</code> object
         */
        public Insets getBorderInsets(Component c) {
            // If the image height is not yet known, AWT returns -1; otherwise, for example, a
            // 16-pixel image gives 26 and a bottom inset of 28.
            int imgHeight = getFlipperImage().getHeight(c);
            imgHeight += 10;
            return new Insets(2, 2, 2 + imgHeight, 2);
        }

        /**
         * Returns whether or not the border is opaque.  If the border is opaque, it
         * is responsible for filling in it's own background when
         * painting.
         */
        public boolean isBorderOpaque() {
            return false;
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
            // The state is checked on every paint, not when the border was built.
            if (panel.isExpanded()) {
                paintExpandedBorder(c, g, x, y, width, height);
            } else {
                paintCollapsedBorder(c, g, x, y, width, height);
            }
        }

        /**
         * Only the image is drawn, with no background or outline; its position comes from width
         * and height alone, not from x and y.
         */
        public void paintCollapsedBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Image image = getFlipperImage();
            int imgHeight = image.getHeight(c);
            int imgWidth = image.getWidth(c);
            // For example, a width of 200 and an image width of 40 give 100 - 20 = 80.
            int imgX = computeImageX(imgWidth, width);
            int imgY = computeImageY(imgHeight, height);
            g.drawImage(image, imgX, imgY, c);
        }

        public void paintExpandedBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2d = (Graphics2D) g;
            // Translating lets the shapes below use 0-based coordinates; the translation is undone
            // at the end.
            g.translate(x, y);
            Color oldColor = g.getColor();
            Image image = getFlipperImage();
            int imgHeight = image.getHeight(c);
            int imgWidth = image.getWidth(c);
            int imgX = computeImageX(imgWidth, width);
            int imgY = computeImageY(imgHeight, height);

            Object saveAA = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Drawing order is background, gradient, image, outline, so the outline lies on top of
            // the gradient.
            if (getBackgroundColor() != null) {
                g2d.setColor(getBackgroundColor());
                // The 0.5 offset and the width - 1 keep a one-pixel stroke on pixel centres inside
                // the bounds.
                g2d.fill(new RoundRectangle2D.Float(0.5f, 0.5f, width - 1, height - 1, arc, arc));
            }

            paintFlipperBackground(c, g2d, width, height);

            g.drawImage(image, imgX, imgY, c);

            if (getBorderColor() != null) {
                g2d.setColor(getBorderColor());
                g2d.draw(new RoundRectangle2D.Float(0.5f, 0.5f, width - 1, height - 1, arc, arc));
            }

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, saveAA);
            g.setColor(oldColor);
            g.translate(-x, -y);
        }

        protected void paintFlipperBackground(Component c, Graphics g, int width, int height) {
            Paint oldPaint = ((Graphics2D) g).getPaint();

            int imgHeight = getFlipperImage().getHeight(c);
            int imgY = computeImageY(imgHeight, height);
            // The gradient starts 3 pixels above the image. With a height of 100 and a 16-pixel
            // image, imgY is 81 and bgTop is 78.
            int bgTop = imgY - 3;

            Point2D p1 = new Point2D.Float(0, bgTop);
            Point2D p2 = new Point2D.Float(0, height);
            GradientPaint gradient = new GradientPaint(p1, getFlipperBackgroundGradientEnd(), p2,
                    getFlipperBackgroundGradientStart());
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            ((Graphics2D) g).setPaint(gradient);

            // The existing clip is kept so it can be restored after the rounded-corner pass.
            Rectangle saveClip = g.getClipBounds();

            Rectangle clip = new Rectangle();
            clip.setBounds(saveClip);
            // With arc 20, height 100 and width 200, the clip becomes (1, 89, 199, 10), and the
            // rounded rectangle spanning 60 to 100 shows only its curved bottom. The plain
            // rectangle then fills 78 to 90. If the current clip misses the bottom strip, both
            // fills are skipped.
            if (computeIntersection(clip, 1, height - (arc / 2) - 1, width - 1, arc / 2)) {
                g.setClip(clip);
                g.fillRoundRect(0, height - (arc * 2), width - 1, (arc * 2), arc, arc);
                g.setClip(saveClip);
                g.fillRect(0, bgTop, width - 1, height - bgTop - (arc / 2));
            }

            ((Graphics2D) g).setPaint(oldPaint);
        }

        protected int computeImageX(int imageWidth, int width) {
            // Integer division centres the image, rounding toward the left.
            return (width / 2) - (imageWidth / 2);
        }

        protected int computeImageY(int imageHeight, int height) {
            // Places the image 3 pixels above the bottom edge.
            return height - imageHeight - 3;
        }
    }

    /**
     * Shrinks dest in place to its overlap with the given rectangle and reports whether anything
     * remains. For example, dest (0,0,200,100) and (1,89,199,10) give (1,89,199,10) and true. An
     * empty overlap leaves dest with a width or height of zero or less.
     */
    private static boolean computeIntersection(Rectangle dest, int rx, int ry, int rw, int rh) {
        int x1 = Math.max(rx, dest.x);
        int x2 = Math.min(rx + rw, dest.x + dest.width);
        int y1 = Math.max(ry, dest.y);
        int y2 = Math.min(ry + rh, dest.y + dest.height);
        dest.x = x1;
        dest.y = y1;
        dest.width = x2 - x1;
        dest.height = y2 - y1;

        if (dest.width <= 0 || dest.height <= 0) {
            return false;
        }
        return true;
    }

    protected class ChangeHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // The border class differs between the two states, so a new border is built rather
            // than the old one being updated.
            if ("expanded".equals(evt.getPropertyName())) {
                panel.setBorder(createBorder());
                panel.repaint();
            } else if ("title".equals(evt.getPropertyName())) {
                // The title goes only to a border that already exists; a collapsed panel picks up
                // the current title when its expanded border is created.
                if (titledBorder != null) {
                    titledBorder.setTitle(panel.getTitle());
                }
            } else if ("flipperToolTipText".equals(evt.getPropertyName())) {
            }
        }
    }

    protected class MouseHandler extends MouseInputAdapter {
        public void mouseExited(MouseEvent e) {
            // Leaving the panel clears the hover image, cursor and tooltip.
            panel.setCursor(null);
            mouseOver = false;
            panel.setToolTipText(null);
            panel.repaint();
        }

        public void mouseMoved(MouseEvent e) {
            if (isInFlipper(e)) {
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                mouseOver = true;
                panel.setToolTipText(panel.getFlipperToolTipText());
            } else {
                panel.setCursor(null);
                mouseOver = false;
                panel.setToolTipText(null);
            }
            // Repainting on every move shows the switch between the two images.
            panel.repaint();
        }

        public void mouseClicked(MouseEvent e) {
            if (isInFlipper(e)) {
                // If the panel fires an "expanded" change, ChangeHandler then swaps the border.
                panel.setExpanded(!panel.isExpanded());
            }
        }
    }
}
