/*
 * Wraps the details of a deleted file content version as an assistant notification of type
 * file-content-version-deleted. The info object travels with the serialized notification, while
 * the builder that reads it is transient and rebuilt by the constructor and by readObject. Each
 * filled update carries the version number, the remover's display name, the deletion date and the
 * owning file's name and location.
 */
package com.norvatro.plugins.filesystem.files.notification.assistant;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileContentVersionDeletedInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.notification.impl.DistributionMethodSettings;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;
import com.norvatro.services.notification.impl.assistant.NotificationUpdateBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;

public class FileContentVersionDeletedAssistantNotification extends AssistantNotification {

	private static final long serialVersionUID = 3146102294037864193L;
	
	private transient UpdateBuilder builder;	
	private NotificationFileContentVersionDeletedInfo info;

	public FileContentVersionDeletedAssistantNotification(NotificationFileContentVersionDeletedInfo info) {
		this.info = info;
		builder = new UpdateBuilder();
	}

	@Override
	public NotificationUpdateBuilder getContents(User recipient, DistributionMethodSettings settings) {
		// The same builder is returned whatever the recipient or distribution settings, so the
		// update contents do not vary per user.
		return builder;
	}
	
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
		// Reads info back before the transient builder is recreated; without recreating it,
		// getContents would return null after deserialization.
		inputStream.defaultReadObject();
		builder = new UpdateBuilder();
	}
	
	private class UpdateBuilder extends NotificationUpdateBuilder {

		@Override
		protected String getNotificationType() {
			return "file-content-version-deleted";
		}

		@Override
		protected void fillUpdate(AssistantUpdate update) {
			update.setProperty("number", info.getNumber());
			// Remover and date come from the deletion info, where the created-version notification
			// reads them from the creation info.
			update.setProperty("remover-name", info.getDeletionInfo().getDisplayName());
			update.setProperty("deletion-date", info.getDeletionInfo().getDate().toString());
			update.setProperty("file-name", info.getFileInfo().getName());
			update.setProperty("file-location", info.getFileInfo().getLocation());
		}
		
	}
	
}
