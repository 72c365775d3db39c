/*
 * Declares the window operations NotificationManager needs to place, show, measure and dispose a
 * notification.
 */
package com.norvatro.assistant.ui.notification;

import java.awt.Dimension;
import java.awt.Point;

public interface INotification
{
	void setLocation(Point p);

	Point getLocation();

	Point getLocationOnScreen();

	Dimension getSize();

	void display();

	void dispose();
}
