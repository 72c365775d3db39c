/*
 * Shows a notification that a file was created, naming the creator, file name and location. The
 * text is built on the calling thread, while the notification object is created and queued later
 * on the Swing event dispatch thread.
 */
package com.norvatro.assistant.comm.notification.files;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.notification.NotificationAction;
import com.norvatro.assistant.comm.notification.files.beans.WisFile;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class FileCreatedNotificationAction extends NotificationAction {
	
	private WisFile file;
	
	public FileCreatedNotificationAction(WisFile file) {
		this.file = file;
	}

	public void perform() {
		ResourceBundle resourceBundle = ApplicationContext.getResourceBundle();
		// Title and body are final so the anonymous Runnable below can capture them.
		final String title = resourceBundle.getString("notification.file.file_new_header");
		final String body = new MessageFormat(resourceBundle.getString("notification.file.file_new")).format(
				new String[] { escapeHtml(file.getCreatorName()), escapeHtml(file.getName()), escapeHtml(file.getLocation()) });
		// invokeLater returns at once; the Runnable runs afterwards on the event dispatch thread,
		// so the notification is queued after perform() has returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DefaultMessageNotification fcna = new DefaultMessageNotification(title, body,
						AssistantImages.AssistantImage.NOTIFICATION_NEW_FILE.getImage(), 250);
				NotificationManager.getInstance().queueNotification(fcna);
			}
		});
	}

	/**
	 * One-pass entity escaping; null input yields null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
