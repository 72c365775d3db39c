/*
 * Shows a notification for a new discussion message: a localized header, a formatted line naming
 * author, topic and location, and an underlined preview of the message text. All text taken from
 * the message is HTML-escaped before it is joined with the markup.
 */
package com.norvatro.assistant.comm.notification.discussions;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.notification.NotificationAction;
import com.norvatro.assistant.comm.notification.discussions.beans.WisMessage;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.DefaultMessageNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;

import java.text.MessageFormat;

public class MessageCreatedNotificationAction extends NotificationAction {
	
	private WisMessage message;
	
	public MessageCreatedNotificationAction(WisMessage message) {
		this.message = message;
	}

	public void perform() {
		String title = ApplicationContext.getResourceBundle().getString("notification.discussion.message_new_header");
		String body = new MessageFormat(ApplicationContext.getResourceBundle().getString("notification.discussion.message_new")).format(
				new String[] { escapeHtml(message.getCreatorName()), escapeHtml(message.getTopic().getName()), escapeHtml(message.getTopic().getLocation()) });
		String content = message.getContents();
		// A missing body gives an empty preview; otherwise a leading space separates the preview
		// from the formatted line, and that space counts toward the length limit below.
		if (content == null) {
			content = "";
		} else {
			content = " " + content;
		}
		// Example: a 60-character message becomes 61 with the space, exceeds 53, and is cut to its
		// first 49 characters plus "...", 52 in all. A 52-character message (53 with the space) is
		// kept whole.
		if (content.length() > 53) {
			content = content.substring(0, 49);
			content += "...";
		}
		// Escaping after truncation keeps the cut from splitting an entity such as "&amp;".
		content = escapeHtml(content);
		DefaultMessageNotification mcna = new DefaultMessageNotification(title, body
				+ "<u>" + content + "</u>", 
				AssistantImages.AssistantImage.NOTIFICATION_NEW_DISCUSSION_MESSAGE.getImage(), 320);
		NotificationManager.getInstance().queueNotification(mcna);
	}

	/**
	 * Replaces &, <, > and both quote characters with entities in one pass, so a produced entity
	 * is never escaped again; "a<b&c" becomes "a&lt;b&amp;c". Null stays null.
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
