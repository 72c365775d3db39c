/*
 * Notification with a message pane above a progress bar, used to show ongoing work.
 * showProgressNotification builds one and displays it through NotificationManager without
 * auto-dispose. It then starts a daemon timer whose ProgressBarTask moves the bar every 200 ms.
 * Text and progress updates can come from any thread; each is handed to
 * SwingUtil.invokeAndWaitSilent. stop cancels the timer and asks the manager to dispose the
 * notification; otherwise it stays until its close button is used.
 */
package com.norvatro.assistant.ui.notification;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.swing.SwingUtil;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JEditorPane;
import javax.swing.JProgressBar;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class ProgressNotificationImpl extends DefaultNotification implements ProgressNotification
{
	private JProgressBar progressBar;

	private JEditorPane messagePane;

	/**
	 * Null until addProgressTask runs; one timer at most per instance.
	 */
	private Timer progressTimer;

	/**
	 * Holds the last accepted value, within [0, 1].
	 */
	private float progress;

	private String statusText;

	public static ProgressNotificationImpl showProgressNotification(String title, AssistantImages.AssistantImage icon)
	{
		ProgressNotificationImpl notification = new ProgressNotificationImpl(title, icon);

		// Calls displayNotification directly, so a notification that does not fit is neither shown
		// nor queued.
		NotificationManager.getInstance().displayNotification(notification, false);

		notification.addProgressTask();

		return notification;
	}

	public ProgressNotificationImpl(String title, AssistantImages.AssistantImage icon)
	{
		super(title, icon.getImage());

		// Uses a 200px content column, with the message row, a 5px gap, then the progress bar row,
		// all inside 2px margins.
		FormLayout layout = new FormLayout("2px,200px,2px", "2px,top:p:g,5px,p:g,2px");

		final PanelBuilder builder = new PanelBuilder(layout);

		final CellConstraints cc = new CellConstraints();

		messagePane = new JEditorPane();
		messagePane.setOpaque(false);
		messagePane.setFont(DefaultMessageNotification.MESSAGE_FONT);
		// HTML content lets status text carry markup; the rules below give the HTML body the same
		// size and family as MESSAGE_FONT.
		messagePane.setContentType("text/html");

		HTMLEditorKit kit = (HTMLEditorKit) messagePane.getEditorKit();
		StyleSheet css = kit.getStyleSheet();
		css.addRule("body {font-size: " + DefaultMessageNotification.MESSAGE_FONT.getSize() + "pt; }");
		css.addRule("body {font-family: " + DefaultMessageNotification.MESSAGE_FONT.getFamily() + "; }");
		messagePane.setText(title);
		messagePane.setSize(200, 20);

		builder.add(messagePane, cc.xy(2, 2));

		// The bar's range matches ProgressBarTask's cycle, so each step moves it by one unit.
		progressBar = new JProgressBar(0, MAX_PROGRESS);
		builder.add(progressBar, cc.xy(2, 4));

		// Runs last so the title bar wraps the finished body and the dialog is packed at its full
		// size.
		initBodyPanel(builder.getPanel());
	}

	public void addProgressTask()
	{
		if (progressTimer != null)
		{
			// A second call throws instead of starting a second timer.
			throw new IllegalStateException("May not add two timers.");
		}

		progressTimer = new Timer("ProgressNotificationImpl", true);
		// The first run is immediate, then every 200 ms; with MAX_PROGRESS 15 a full cycle takes 3
		// seconds.
		progressTimer.schedule(new ProgressBarTask(this, MAX_PROGRESS), 0L, 200L);
	}

	@Override
	public void setStatusText(String text)
	{
		// Stored on the caller's thread before the UI update, so getStatusText returns it right
		// away.
		this.statusText = text;

		SwingUtil.invokeAndWaitSilent(new Runnable()
		{
			public void run()
			{
				messagePane.setText(statusText);
				// Repacks so the dialog grows or shrinks to fit the new text.
				pack();
			}
		});
	}

	@Override
	public String getStatusText()
	{
		return statusText;
	}

	@Override
	public float getProgress()
	{
		return progress;
	}

	@Override
	public void setProgress(float progress)
	{
		// Accepts values from 0 to 1 inclusive; NaN passes both comparisons, and the cast then
		// sets the bar to 0.
		if (progress < 0 || progress > 1)
		{
			throw new IllegalArgumentException("progress");
		}

		this.progress = progress;

		SwingUtil.invokeAndWaitSilent(new Runnable()
		{
			public void run()
			{
				// Truncates toward zero; for example, 0.5 gives 7.5, which becomes 7 of 15.
				progressBar.setValue((int) (ProgressNotificationImpl.this.progress * MAX_PROGRESS));
			}
		});
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.norvatro.assistant.ui.notification.ProgressNotification#setProgressVisible(boolean)
	 */
	@Override
	public void setProgressVisible(final boolean visible)
	{
		SwingUtil.invokeAndWaitSilent(new Runnable()
		{
			public void run()
			{
				progressBar.setVisible(visible);
			}
		});
	}

	@Override
	public void stop()
	{
		// The timer is null if addProgressTask never ran; the notification is disposed either way.
		if (progressTimer != null)
		{
			progressTimer.cancel();
		}
		NotificationManager.getInstance().disposeNotification(this);
	}

	@Override
	public void stop(int delay)
	{
		// Reuses the progress timer to call stop after delay milliseconds, so addProgressTask must
		// have run first; stop then cancels that same timer from within its own task.
		progressTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				stop();
			}
		}, delay);
	}
}
