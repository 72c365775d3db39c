/*
 * Shows a notification that a new content version of a file was created, naming the creator,
 * version number, file name and file location. Each value is HTML-escaped before MessageFormat
 * places it, and the notification is queued through the inherited helper.
 */
package com.norvatro.assistant.comm.notification.files;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.notification.NotificationAction;
import com.norvatro.assistant.comm.notification.files.beans.WisFileContentVersion;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;

import java.text.MessageFormat;

public class FileContentVersionCreatedNotificationAction extends NotificationAction {
	
	private WisFileContentVersion version;
	
	public FileContentVersionCreatedNotificationAction(WisFileContentVersion version) {
		this.version = version;
	}

	public void perform() {
		String title = ApplicationContext.getResourceBundle().getString("notification.file.version_new_header");
		// Arguments fill the pattern's placeholders by position: {0} creator, {1} version number,
		// {2} file name, {3} file location. Reordering the array changes the sentence.
		String body = new MessageFormat(ApplicationContext.getResourceBundle().getString("notification.file.version_new")).format(
				new String[] { escapeHtml(version.getCreatorName()), escapeHtml(version.getNumber()), escapeHtml(version.getFile().getName()), escapeHtml(version.getFile().getLocation()) });
		DefaultMessageNotification fcvcna = new DefaultMessageNotification(title, body, 
				AssistantImages.AssistantImage.NOTIFICATION_NEW_FILE_VERSION.getImage(), 320);
		queueNotification(fcvcna);
	}

	/**
	 * Uses the same one-pass entity escaping as the other notification actions; null input returns
	 * null.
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
