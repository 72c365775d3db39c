/*
 * Answers screen geometry questions for NotificationManager from the system tray service. The
 * tray's screen device supplies the bounds and insets, and the tray's alignment decides which
 * corner notifications stack from. Each call looks up the tray through ServiceLocator again, so
 * results follow the current tray.
 */
package com.norvatro.assistant.ui.notification;

import com.norvatro.assistant.ui.systray.ISysTray;
import com.norvatro.assistant.ui.systray.ISysTrayController;
import com.norvatro.services.ServiceLocator;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class DefaultNotificationScreen implements NotificationScreen
{
	/**
	 * @see com.norvatro.assistant.ui.notification.NotificationScreen#getScreenInsets()
	 */
	@Override
	public Insets getScreenInsets()
	{
		// Returns the insets the platform reserves on the tray's screen, such as a taskbar, so
		// notifications can stay clear of them.
		return Toolkit.getDefaultToolkit().getScreenInsets(getCurrentGraphicsConfiguration());
	}

	@Override
	public Rectangle getScreenSize()
	{
		// Returns the bounds of the tray's screen device; the manager shows a notification only if
		// its whole rectangle lies inside them.
		return getCurrentGraphicsConfiguration().getBounds();
	}

	@Override
	public boolean isLeftAligned()
	{
		// Notifications start at the left edge only when the tray reports LEFT alignment; any
		// other value puts them on the right.
		return getSysTray().getAlignmentX() == ISysTray.AlignmentX.LEFT;
	}

	@Override
	public boolean isTopAligned()
	{
		// Notifications stack downward from the top only when the tray reports TOP alignment;
		// otherwise they stack upward from the bottom.
		return getSysTray().getAlignmentY() == ISysTray.AlignmentY.TOP;
	}

	private GraphicsConfiguration getCurrentGraphicsConfiguration()
	{
		GraphicsDevice screen = getSysTray().getScreen();
		return screen.getDefaultConfiguration();
	}

	/**
	 * Gets the ISysTray service.
	 * 
	 * @return The {@link ISysTray} implementation of the {@link ISysTrayController}.
	 */
	private ISysTray getSysTray()
	{
		return ServiceLocator.getService(ISysTrayController.class).getSysTray();
	}
}
