/*
 * Stand-in for JDIC's tray API (org.jdesktop.jdic.tray, JDIC 0.9.x), which no Maven Central
 * artifact serves. Only the members the assistant uses; the work is handed on to
 * java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;

/**
 * The desktop's notification area.
 */
public class SystemTray {
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	private static SystemTray defaultTray;

	private final java.awt.SystemTray tray;

	private SystemTray(java.awt.SystemTray tray) {
		this.tray = tray;
	}

	/**
	 * @throws UnsupportedOperationException when the desktop has no notification area
	 */
	public static synchronized SystemTray getDefaultSystemTray() {
		if (defaultTray == null) {
			defaultTray = new SystemTray(java.awt.SystemTray.getSystemTray());
		}
		return defaultTray;
	}

	/**
	 * @throws IllegalStateException when the desktop refuses the icon
	 */
	public void addTrayIcon(TrayIcon icon) {
		try {
			tray.add(icon.getAwtTrayIcon());
		} catch (AWTException e) {
			throw new IllegalStateException("The tray icon could not be added", e);
		}
		icon.setTray(tray);
	}

	public void removeTrayIcon(TrayIcon icon) {
		tray.remove(icon.getAwtTrayIcon());
		icon.setTray(null);
	}

	/**
	 * java.awt.SystemTray does not tell the panel's direction. The tray is taken to be vertical
	 * when the panels (the screen insets) take more room at the left and right than at the top
	 * and bottom of the default screen.
	 */
	public int getOrientation() {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		return insets.left + insets.right > insets.top + insets.bottom ? VERTICAL : HORIZONTAL;
	}
}
