/*
 * Stand-in for JDIC's tray API (org.jdesktop.jdic.tray, JDIC 0.9.x), which no Maven Central
 * artifact serves. Only the members the assistant uses; the work is handed on to
 * java.awt.TrayIcon.
 */
package org.jdesktop.jdic.tray;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * An icon in the notification area with a Swing popup menu, a tooltip and action listeners.
 */
public class TrayIcon {
	private final java.awt.TrayIcon awtTrayIcon;
	private java.awt.SystemTray tray;
	private JPopupMenu popupMenu;
	private String toolTip;
	private Point lastLocation;

	public TrayIcon(Icon icon) {
		awtTrayIcon = new java.awt.TrayIcon(toImage(icon));
		awtTrayIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				handle(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				handle(e);
			}
		});
	}

	java.awt.TrayIcon getAwtTrayIcon() {
		return awtTrayIcon;
	}

	void setTray(java.awt.SystemTray tray) {
		this.tray = tray;
	}

	private void handle(final MouseEvent e) {
		// Tray icon events carry screen coordinates.
		lastLocation = new Point(e.getX(), e.getY());
		if (e.isPopupTrigger() && popupMenu != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					popupMenu.setLocation(e.getX(), e.getY());
					// no invoker: a menu that invokes itself makes JMenu.doClick (Enter on a submenu) walk up forever
					popupMenu.setInvoker(null);
					popupMenu.setVisible(true);
				}
			});
		}
	}

	private static Image toImage(Icon icon) {
		if (icon instanceof ImageIcon) {
			return ((ImageIcon) icon).getImage();
		}
		BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		try {
			icon.paintIcon(null, g, 0, 0);
		} finally {
			g.dispose();
		}
		return image;
	}

	public void setIcon(Icon icon) {
		awtTrayIcon.setImage(toImage(icon));
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	/**
	 * The listeners hear the desktop's activation of the icon (a double click on most desktops).
	 */
	public void addActionListener(ActionListener listener) {
		awtTrayIcon.addActionListener(listener);
	}

	/**
	 * java.awt.TrayIcon shows no caption; the caption is shown as the tooltip while no tooltip is
	 * set.
	 */
	public void setCaption(String caption) {
		if (toolTip == null) {
			awtTrayIcon.setToolTip(caption);
		}
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
		awtTrayIcon.setToolTip(toolTip);
	}

	/**
	 * Height in pixels an icon may have in the tray; -1 while the icon is in no tray.
	 */
	public int getVerticalLimit() {
		return tray == null ? -1 : tray.getTrayIconSize().height;
	}

	/**
	 * Width in pixels an icon may have in the tray; -1 while the icon is in no tray.
	 */
	public int getHorizontalLimit() {
		return tray == null ? -1 : tray.getTrayIconSize().width;
	}

	/**
	 * java.awt.TrayIcon does not tell where it is. This is the screen point of the last mouse
	 * event on the icon; before any, the corner of the default screen's usable area next to the
	 * largest panel (the bottom right one when there is no panel).
	 */
	public Point getLocationOnScreen() {
		if (lastLocation != null) {
			return new Point(lastLocation);
		}
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		Rectangle bounds = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		int x = insets.left > insets.right ? bounds.x + insets.left : bounds.x + bounds.width - insets.right - 1;
		int y = insets.top > insets.bottom ? bounds.y + insets.top : bounds.y + bounds.height - insets.bottom - 1;
		return new Point(x, y);
	}
}
