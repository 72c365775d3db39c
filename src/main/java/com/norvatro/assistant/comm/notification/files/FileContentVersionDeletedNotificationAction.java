/*
 * Shows a notification that a file content version was removed, naming the remover, version
 * number, file name and location. The remover name comes from the constructor rather than from the
 * version bean.
 */
package com.norvatro.assistant.comm.notification.files;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.notification.NotificationAction;
import com.norvatro.assistant.comm.notification.files.beans.WisFileContentVersion;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;

import java.text.MessageFormat;

public class FileContentVersionDeletedNotificationAction extends NotificationAction {

	private WisFileContentVersion version;
	private String removerName;
	private String deleted;
	
	/**
	 * The version bean must carry a file, because perform() reads the file name and location
	 * through it.
	 */
	public FileContentVersionDeletedNotificationAction(WisFileContentVersion version, 
			String removerName, String deleted) {
		this.version = version;
		this.removerName = removerName;
		this.deleted = deleted;
	}
	
	public void perform() {
		String title = ApplicationContext.getResourceBundle().getString("notification.file.version_delete_header");
		// Placeholders by position: {0} remover, {1} version number, {2} file name, {3} file
		// location.
		String body = new MessageFormat(ApplicationContext.getResourceBundle().getString("notification.file.version_delete")).format(
				new String[] { escapeHtml(removerName), escapeHtml(version.getNumber()), escapeHtml(version.getFile().getName()), escapeHtml(version.getFile().getLocation()) });
		DefaultMessageNotification fcvdna = new DefaultMessageNotification(title, body,
				AssistantImages.AssistantImage.NOTIFICATION_FILE_VERSION_DELETE.getImage(), 320);
		// Queues directly on the NotificationManager singleton, the same target the inherited
		// queueNotification helper uses.
		NotificationManager.getInstance().queueNotification(fcvdna);
	}

	/**
	 * Entities are substituted character by character, so "Tom & 'Jo'" becomes "Tom &amp;
	 * &#39;Jo&#39;". Null passes through as null.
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
