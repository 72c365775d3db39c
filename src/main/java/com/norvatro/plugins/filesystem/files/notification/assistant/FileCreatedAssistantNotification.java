/*
 * Wraps the details of a newly created file as an assistant notification of type file-created.
 * Only info is serialized; the builder is transient and is set up both in the constructor and in
 * readObject. Updates get the file name, location, creator display name and creation date.
 */
package com.norvatro.plugins.filesystem.files.notification.assistant;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.impl.DistributionMethodSettings;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;
import com.norvatro.services.notification.impl.assistant.NotificationUpdateBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;

public class FileCreatedAssistantNotification extends AssistantNotification {

	private static final long serialVersionUID = 438791184697602533L;
	
	private transient UpdateBuilder builder;	
	private NotificationFileInfo info;

	public FileCreatedAssistantNotification(NotificationFileInfo info) {
		this.info = info;
		builder = new UpdateBuilder();
	}

	@Override
	public NotificationUpdateBuilder getContents(User recipient, DistributionMethodSettings settings) {
		// Recipient and settings play no part; every call hands back the one builder of this
		// notification.
		return builder;
	}
	
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
		// The builder field is transient and must be recreated here, or a deserialized
		// notification would return null from getContents.
		inputStream.defaultReadObject();
		builder = new UpdateBuilder();
	}
	
	private class UpdateBuilder extends NotificationUpdateBuilder {

		@Override
		protected String getNotificationType() {
			return "file-created";
		}

		@Override
		protected void fillUpdate(AssistantUpdate update) {
			// Keys here are name and location, not the file-name and file-location used by the
			// version and reaction notifications, because info describes the file itself.
			update.setProperty("name", info.getName());
			update.setProperty("location", info.getLocation());
			update.setProperty("creator-name", info.getCreationInfo().getDisplayName());
			update.setProperty("creation-date", info.getCreationInfo().getDate().toString());
		}
		
	}
	 
}
