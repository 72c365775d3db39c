/*
 * Wraps the details of a new reaction on a file as an assistant notification of type
 * file-reaction-created. The info object is serialized with the notification, while the builder is
 * transient and rebuilt in the constructor and readObject. Updates hold the reaction text, its
 * creator and creation date, the related version number if there is one, and the file's name and
 * location.
 */
package com.norvatro.plugins.filesystem.files.notification.assistant;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileReactionInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.impl.DistributionMethodSettings;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;
import com.norvatro.services.notification.impl.assistant.NotificationUpdateBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;

public class FileReactionCreatedAssistantNotification extends AssistantNotification {

	private static final long serialVersionUID = 6801236326712819708L;
	
	private transient UpdateBuilder builder;	
	private NotificationFileReactionInfo info;

	public FileReactionCreatedAssistantNotification(NotificationFileReactionInfo info) {
		this.info = info;
		builder = new UpdateBuilder();
	}

	@Override
	public NotificationUpdateBuilder getContents(User recipient, DistributionMethodSettings settings) {
		// One builder per notification, returned for every recipient; recipient and settings do
		// not change the contents.
		return builder;
	}
	
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
		// Restores info; the transient builder comes back null and is recreated on the next line
		// so getContents keeps working.
		inputStream.defaultReadObject();
		builder = new UpdateBuilder();
	}
	
	private class UpdateBuilder extends NotificationUpdateBuilder {

		@Override
		protected String getNotificationType() {
			return "file-reaction-created";
		}

		@Override
		protected void fillUpdate(AssistantUpdate update) {
			// The reaction text is stored under contents unchanged, whatever its length.
			update.setProperty("contents", info.getContents());
			update.setProperty("creator-name", info.getCreationInfo().getDisplayName());
			// The creation date is sent as its toString() text, so its format follows that date
			// type.
			update.setProperty("creation-date", info.getCreationInfo().getDate().toString());
			// Version info is null when the reaction is not tied to a content version; the number
			// is then empty, as in the reaction mail.
			update.setProperty("version-number", info.getVersionInfo() != null ? info.getVersionInfo().getNumber() : "");
			update.setProperty("file-name", info.getFileInfo().getName());
			update.setProperty("file-location", info.getFileInfo().getLocation());
		}
		
	}
	
}
