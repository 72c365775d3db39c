/*
 * A non-opaque panel that draws an optional image and its children at an opacity set by a timing
 * animator: begin makes the panel invisible, and each timing event raises the opacity.
 */
package com.norvatro.swing;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

import org.jdesktop.animation.timing.TimingTarget;

public class FadingPanel extends JPanel implements TimingTarget {
    float alpha = 1.0f;
    private Image image;

    public FadingPanel() {
    	this(null);    		
    }

    public FadingPanel(Image image) {
    	this.image = image;
    	setDoubleBuffered(true);
    	setOpaque(false);
    }


    public void setImage(Image image) {
        this.image = image;
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;

        // The composite stays set on g during super.paint, so the children fade along with the
        // image.
        AlphaComposite newComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
        g2d.setComposite(newComposite);

        g2d.drawImage(image,0,0,null);

        super.paint(g);
    }

    public void begin() {
        alpha=0.0f;
    }

    public void end() {
    }

    public void repeat() {
    }

    public void timingEvent(float v) {
        // alpha only rises: a fraction below the current value, such as 0.3 after 0.5, leaves it
        // unchanged.
        if(v>alpha) {
            alpha = v;
            repaint();
        }
    }
}
