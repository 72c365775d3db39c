/*
 * Shows a notification for a new reaction on a file version. It has a formatted line naming
 * author, file, version number and location, then the reaction text on a new line in double
 * quotes. File and version are reached through the reaction's version link, and user text is
 * escaped before it is joined with the markup.
 */
package com.norvatro.assistant.comm.notification.files;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.notification.NotificationAction;
import com.norvatro.assistant.comm.notification.files.beans.WisFileReaction;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;

import java.text.MessageFormat;

public class FileReactionCreatedNotificationAction extends NotificationAction {
	
	private WisFileReaction reaction;
	
	public FileReactionCreatedNotificationAction(WisFileReaction reaction) {
		this.reaction = reaction;
	}
	
	public void perform() {
		String title = ApplicationContext.getResourceBundle().getString("notification.file.reaction_new_header");
		// Placeholder order here is {0} author, {1} file name, {2} version number, {3} location,
		// which differs from the version actions, where the number precedes the file name.
		String body = new MessageFormat(ApplicationContext.getResourceBundle().getString("notification.file.reaction_new")).format(
				new String[] { escapeHtml(reaction.getCreatorName()), escapeHtml(reaction.getVersion().getFile().getName()), escapeHtml(reaction.getVersion().getNumber()), 
				escapeHtml(reaction.getVersion().getFile().getLocation()) });
		String content = reaction.getContents();
		// No leading space is added here, so the 53-character limit applies to the raw text: 54
		// characters become the first 49 plus "...", 52 in all.
		if (content.length() > 53) {
			content = content.substring(0, 49);
			content += "...";
		}
		content = escapeHtml(content);
		DefaultMessageNotification frcna = new DefaultMessageNotification(title, body + "<br>" + "\"" + content + "\"", 
				AssistantImages.AssistantImage.NOTIFICATION_NEW_FILE_REACTION.getImage(), 320);
		NotificationManager.getInstance().queueNotification(frcna);
	}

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
