/*
 * Timer task that keeps a progress display moving by stepping through 1/max up to max/max and then
 * starting over. With max 15, successive runs report 1/15, 2/15 up to 15/15, then 1/15 again.
 */
package com.norvatro.assistant.ui.notification;

import com.norvatro.assistant.progress.ProgressManager;

import java.util.TimerTask;

public class ProgressBarTask extends TimerTask
{
	private int progress = 0;

	private ProgressManager notification;

	private int maxProgress;

	public ProgressBarTask(final ProgressManager notification, final int maxProgress)
	{
		super();

		this.notification = notification;
		this.maxProgress = maxProgress;
	}

	@Override
	public void run()
	{
		// maxProgress must be positive; with 0 the ratio is infinite, and
		// ProgressNotificationImpl.setProgress rejects it.
		if (progress >= maxProgress)
		{
			progress = 0;
		}

		progress++;

		// The float division keeps each value in (0, 1].
		notification.setProgress((float) progress / (float) maxProgress);
	}
}
