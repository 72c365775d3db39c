/*
 * Extends ProgressManager with controls to hide the progress bar and to end the notification,
 * either now or after a delay.
 */
package com.norvatro.assistant.ui.notification;

import com.norvatro.assistant.progress.ProgressManager;

public interface ProgressNotification extends ProgressManager
{
	public static final int MAX_PROGRESS = 15;

	void setProgressVisible(final boolean progressVisible);

	void stop();

	void stop(final int waitTime);
}
