/*
 * Draws a translucent overlay across its whole area and centers at most one child at its preferred
 * size, painting that child with a drop shadow on top. Empty mouse, motion and key listeners, plus
 * a focus request when shown, keep input from reaching components beneath. paint first positions
 * the child and defers drawing until its bounds match. The shadow image is cached until the
 * child's bounds change.
 */
package com.norvatro.assistant.ui.util.modal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.swingx.graphics.GraphicsUtilities;
import org.jdesktop.swingx.graphics.ShadowRenderer;

public class ModalPanel extends JComponent
{
	private float visibleAlpha = 0.75f;
	
	/**
	 * Current opacity of the overlay and the shadow. It starts at the visible alpha of 0.75, and
	 * fades and views change it.
	 */
	private float alpha = visibleAlpha;
	
	/**
	 * The single child, tracked through container events. While it is null, paint draws nothing.
	 */
	private Component modal;
	
	private BufferedImage shadow;
	
	private Rectangle modalBounds;
	
	private Color overlayColor = Color.WHITE;
	
	private Rectangle shadowSize;
	
	public ModalPanel()
	{
		addMouseListener(new MouseAdapter()
		{
		});
		addMouseMotionListener(new MouseMotionAdapter()
		{
		});
		addKeyListener(new KeyAdapter()
		{
		});
		addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent e) 
			{
				requestFocusInWindow();
			}
		});
		// Tab and the other traversal keys arrive as key events instead of moving focus out of the
		// overlay.
		setFocusTraversalKeysEnabled(false);
		setDoubleBuffered(true);
		
		addContainerListener(new ContainerListener()
		{
			public void componentAdded(ContainerEvent e)
			{
				modal = e.getChild();
			}
		
			public void componentRemoved(ContainerEvent e)
			{
				modal = null;
			}
		});
	}

	public void paint(Graphics g)
	{
		int x = 0;
		int y = 0;
		
		if(modal != null)
		{
			Dimension size = modal.getPreferredSize();
			// Centers the child. A 400x300 panel with a 200x100 child gives x = 100 and y = 100.
			x = (int)Math.round(getWidth() / 2.0 - size.getWidth()/2.0);
			y = (int)Math.round(getHeight() / 2.0 - size.getHeight()/2.0);
			
			modalBounds = new Rectangle(x, y, size.width, size.height);
			// Moving the child schedules another paint and returns, so drawing happens only once
			// the bounds are settled.
			if(!modalBounds.equals(modal.getBounds()))
			{
				modal.setBounds(modalBounds);
				repaint();
				return;
			}
			
			Graphics2D g2d = (Graphics2D)g;
			Composite originalComposite = g2d.getComposite();
			AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2d.setComposite(alphaComposite);
			
			g2d.setColor(overlayColor);
			// Fills only the clip area at overlay alpha, then restores the composite so the child
			// is painted opaque.
			g2d.fill(g.getClipBounds());
			g2d.setComposite(originalComposite);
			
			// Renders the children into an off-screen image the size of the child. The translate
			// moves the child's position to the image origin.
			BufferedImage buffer = GraphicsUtilities.createCompatibleTranslucentImage((int)modalBounds.getWidth(), (int)modalBounds.getHeight());
			Graphics2D bufferGraphics = buffer.createGraphics();
			//Translate it so the shadow will render correctly
			bufferGraphics.setTransform(AffineTransform.getTranslateInstance(-x, -y));
			super.paint(bufferGraphics);
			bufferGraphics.dispose();
			
			// Rebuilds the shadow only when none exists or the bounds differ from the ones it was
			// made for.
			if(shadow == null || !modalBounds.equals(shadowSize))
			{
				shadowSize = modalBounds;
				// The shadow has size 5 at 0.5 opacity in dark gray. It is drawn at overlay alpha
				// so it fades along with the overlay.
				ShadowRenderer shadowRenderer = new ShadowRenderer(5, 0.5f, Color.DARK_GRAY);
				shadow = shadowRenderer.createShadow(buffer);
			}
			
			g2d.setComposite(alphaComposite);
			g2d.drawImage(shadow, x, y, null);
			g2d.setComposite(originalComposite);
			
			g2d.drawImage(buffer, x, y, null);
		}
	}
	
	public void setAlpha(float alpha)
	{
		if(this.alpha != alpha)
		{
			this.alpha = alpha;
			repaint();
		}
	}
	
	public float getAlpha()
	{
		return this.alpha;
	}
	
	public float getVisibleAlpha()
	{
		return visibleAlpha;
	}

	public void setVisibleAlpha(float visibleAlpha)
	{
		this.visibleAlpha = visibleAlpha;
	}
	
	public void setOverlayColor(Color overlayColor)
	{
		this.overlayColor = overlayColor;
	}
	
	public Color getOverlayColor()
	{
		return overlayColor;
	}
	
	/**
	 * Keeps at most one child. A new add first removes the current child, which fires
	 * componentRemoved and clears modal.
	 */
	protected void addImpl(Component comp, Object constraints, int index)
	{
		if(modal != null)
		{
			remove(modal);
		}
		
		// paint sizes and centers the child by its preferred size. The check runs after the old
		// child is removed, so a rejected add still leaves the panel empty.
		if(comp.getPreferredSize() == null)
		{
			throw new IllegalArgumentException("The preferred size may not be null");
		}
		
		super.addImpl(comp, constraints, index);
	}
}
