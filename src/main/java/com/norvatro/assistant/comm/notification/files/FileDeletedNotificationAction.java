/*
 * Shows a notification that a file was deleted, naming who removed it and the file's name and
 * location. The remover name is supplied to the constructor separately from the file bean, which
 * the builder fills with only name and location.
 */
package com.norvatro.assistant.comm.notification.files;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.notification.NotificationAction;
import com.norvatro.assistant.comm.notification.files.beans.WisFile;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;

import java.text.MessageFormat;

public class FileDeletedNotificationAction extends NotificationAction {

	private WisFile file;
	private String removerName;
	private String deleted;
	
	public FileDeletedNotificationAction(WisFile file, 
			String removerName, String deleted) {
		this.file = file;
		this.removerName = removerName;
		this.deleted = deleted;
	}
	
	public void perform() {
		String title = ApplicationContext.getResourceBundle().getString("notification.file.file_delete_header");
		// Placeholders by position: {0} remover, {1} file name, {2} file location.
		String body = new MessageFormat(ApplicationContext.getResourceBundle().getString("notification.file.file_delete")).format(
				new String[] { escapeHtml(removerName), escapeHtml(file.getName()), escapeHtml(file.getLocation()) });
		DefaultMessageNotification fdna = new DefaultMessageNotification(title, body, 
				AssistantImages.AssistantImage.NOTIFICATION_FILE_DELETE.getImage(), 250);
		// Goes straight to the NotificationManager singleton, the same destination as the
		// inherited helper.
		NotificationManager.getInstance().queueNotification(fdna);
	}

	/**
	 * Escapes &, <, > and both quote characters in one pass, so markup in a file name shows as
	 * literal text; null stays null.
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
