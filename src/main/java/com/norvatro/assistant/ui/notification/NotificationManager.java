/*
 * Singleton that stacks notifications along one screen edge, queues those that do not fit, and
 * closes auto-dispose ones after a fixed delay. Each public operation runs its work through
 * SwingUtil.invokeAndWaitSilent and inside a synchronized block on lock. displayNotification
 * places a notification next to the last visible one and shows it only if its whole rectangle fits
 * on the screen. queueNotification falls back to notificationQueue when it does not fit.
 * disposeNotification shifts the later notifications by the closed one's height, removes it, then
 * shows queued notifications in order until one no longer fits.
 */
package com.norvatro.assistant.ui.notification;

import com.norvatro.swing.SwingUtil;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class NotificationManager
{
	private static final Logger logger = Logger.getLogger(NotificationManager.class);

	/**
	 * Sets the milliseconds between showing an auto-dispose notification and disposing it.
	 */
	private static final int NOTIFICATION_DISPLAY_TIME = 5000;

	/**
	 * A daemon timer, so pending close tasks do not keep the JVM running.
	 */
	private Timer notificationCloseTimer;

	private static NotificationManager manager = null;

	/**
	 * Replaceable through setNotificationScreen; the next placement uses the new screen.
	 */
	private NotificationScreen screen = new DefaultNotificationScreen();

	/**
	 * Keeps display order; the last entry is the one stacked furthest from the starting edge.
	 */
	private List<INotification> visibleNotifications;

	/**
	 * FIFO of notifications that did not fit; an entry leaves only once it is displayed.
	 */
	private List<INotification> notificationQueue;

	/**
	 * Always mirrors the last element of visibleNotifications, or null when none is visible; the
	 * next notification is placed against it.
	 */
	private INotification lastVisibleNotification;
	
	private Object lock = new Object();

	/**
	 * Synchronized, so concurrent first calls still create one instance.
	 */
	public static synchronized NotificationManager getInstance()
	{
		if (manager == null)
		{
			manager = new NotificationManager();
		}
		return manager;
	}

	private NotificationManager()
	{
		notificationCloseTimer = new Timer("NotificationManagerAutoDisposer", true);
		visibleNotifications = new ArrayList<INotification>();
		notificationQueue = new CopyOnWriteArrayList<INotification>();
	}

	public void setNotificationScreen(NotificationScreen notificationScreen)
	{
		this.screen = notificationScreen;
	}

	public void queueNotification(final INotification notification)
	{
		SwingUtil.invokeAndWaitSilent(new Runnable()
		{
			public void run()
			{
				synchronized (lock)
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Queue notification: " + notification);
					}
					
					// A new notification is tried on screen before the queue is consulted, so it
					// can appear ahead of earlier queued ones; once shown it always auto-disposes.
					if (!displayNotification(notification, true))
					{
						if (logger.isDebugEnabled())
						{
							logger.debug("Could not display notification, buffer it.");
						}
	
						notificationQueue.add(notification);
					}
				}
			}
		});
	}

	public void disposeNotification(final INotification notification)
	{
		SwingUtil.invokeAndWaitSilent(new Runnable()
		{	
			public void run()
			{
				synchronized (lock)
				{
					// Runs before removal because it needs the notification's index. For example,
					// in a bottom stack of 100px notifications at y 600, 500 and 400, closing the
					// first moves the others to 600 and 500.
					restackNotifications(notification);
					visibleNotifications.remove(notification);
					// Compares by identity, so the anchor only changes when the closed
					// notification was the last one.
					if (lastVisibleNotification == notification)
					{
						updateLastVisibleNotification();
					}
					notification.dispose();
	
					// Tries to display the queued notifications.
					doDisplayNextNotifications();
				}
			}
		});
	}

	private void updateLastVisibleNotification()
	{
		// Picks the last remaining visible notification as the anchor, or none if the list is
		// empty.
		if (visibleNotifications.size() > 0)
		{
			lastVisibleNotification = visibleNotifications.get(visibleNotifications.size() - 1);
		}
		else
		{
			lastVisibleNotification = null;
		}
	}

	private void restackNotifications(final INotification after)
	{
		// Bottom-aligned stacks move later notifications down by this height; top-aligned stacks
		// move them up.
		int heightToMove = after.getSize().height;
		if (screen.isTopAligned())
		{
			heightToMove = heightToMove * -1;
		}

		int pos = visibleNotifications.indexOf(after);
		// A notification that is not visible, for example one the user closed before its timer
		// fired, moves nothing.
		if (pos < 0)
		{
			return;
		}
		for (int i = pos + 1; i < visibleNotifications.size(); i++)
		{
			INotification notificationToMove = visibleNotifications.get(i);
			Point original = notificationToMove.getLocationOnScreen();

			notificationToMove.setLocation(new Point(original.x, original.y + heightToMove));
		}
	}

	private void doDisplayNextNotifications()
	{
		// Shows the head of the queue while each one fits and stops at the first that does not, so
		// the queue order holds.
		if (notificationQueue.size() > 0)
		{
			INotification next = notificationQueue.get(0);
			// The nested displayNotification takes lock again, which Java monitors permit for the
			// same thread.
			while (displayNotification(next, true))
			{
				notificationQueue.remove(next);
				if (notificationQueue.size() > 0)
				{
					next = notificationQueue.get(0);
				}
				else
				{
					break;
				}
			}
		}
	}

	/**
	 * Returns whether the notification was shown; on false it is not queued. With autoDispose
	 * false the caller must dispose it later, as ProgressNotificationImpl.stop does.
	 */
	public boolean displayNotification(final INotification notification, final boolean autoDispose)
	{
		return SwingUtil.invokeAndWaitSilent(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				synchronized (lock)
				{
					if (placeOnScreen(notification))
					{
						visibleNotifications.add(notification);
						updateLastVisibleNotification();
						if (autoDispose)
						{
							// Each successful display schedules exactly one close task, which runs
							// on the timer thread.
							notificationCloseTimer.schedule(new NotificationCloseTask(notification), NOTIFICATION_DISPLAY_TIME);
						}
						return true;
					}
					return false;
				}
			}
		});
	}

	private boolean placeOnScreen(INotification notification)
	{
		final Point position = calculatePosition(notification);
		Rectangle rect = new Rectangle(position, notification.getSize());
		// Contains only succeeds when the whole rectangle lies within the screen bounds, so a
		// stack that has reached the far edge sends further notifications to the queue.
		if (screen.getScreenSize().contains(rect))
		{
			notification.setLocation(position);
			notification.display();
			return true;
		}

		return false;
	}

	/**
	 * Sets x from the alignment edge and inset, and y from the edge for the first notification or
	 * against the anchor otherwise. For example, on a 1280x1024 screen with a 40px bottom inset, a
	 * 200x100 notification on the bottom right goes to (1080, 884), and a following 80px-high one
	 * to y 804.
	 */
	private Point calculatePosition(INotification notification)
	{
		final Point position = new Point();

		Rectangle screenSize = screen.getScreenSize();
		Insets screenInsets = screen.getScreenInsets();

		if (screen.isLeftAligned())
		{
			position.x = screenInsets.left;
		}
		else
		{
			position.x = screenSize.width - notification.getSize().width - screenInsets.right;
		}
		if (lastVisibleNotification == null)
		{
			if (screen.isTopAligned())
			{
				position.y = screenInsets.top;
			}
			else
			{
				position.y = screenSize.height - notification.getSize().height - screenInsets.bottom;
			}
		}
		else
		{
			if (screen.isTopAligned())
			{
				// In a top-aligned stack the new notification sits directly below the anchor.
				position.y = lastVisibleNotification.getLocationOnScreen().y
						+ lastVisibleNotification.getSize().height;
			}
			else
			{
				// In a bottom-aligned stack it sits directly above the anchor; once y would go
				// negative, placeOnScreen rejects it.
				position.y = lastVisibleNotification.getLocationOnScreen().y - notification.getSize().height;
			}
		}
		
		return position;
	}

	/**
	 * Disposes one notification when the display time has elapsed.
	 */
	private class NotificationCloseTask extends TimerTask
	{
		private INotification not;

		public NotificationCloseTask(INotification not)
		{
			super();

			this.not = not;
		}

		@Override
		public void run()
		{
			// Called from the timer thread; it also runs for a notification the user already
			// closed, in which case restacking finds no index.
			disposeNotification(not);
		}
	}
}
