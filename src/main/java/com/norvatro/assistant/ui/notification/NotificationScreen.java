/*
 * Supplies the screen bounds, insets and stacking corner NotificationManager uses to place
 * notifications.
 */
package com.norvatro.assistant.ui.notification;

import java.awt.Insets;
import java.awt.Rectangle;

public interface NotificationScreen
{
	boolean isTopAligned();
	
	boolean isLeftAligned();

	Rectangle getScreenSize();

	Insets getScreenInsets();
}
