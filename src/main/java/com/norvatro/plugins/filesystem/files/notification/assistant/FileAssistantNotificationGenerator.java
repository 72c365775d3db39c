/*
 * Turns one observed change into at most one assistant notification, choosing it by the changed
 * object's runtime type and the kind of change. Files and content versions yield a notification
 * when created or deleted, reactions only when created, and each notification wraps an info object
 * built from the changed object. Every other combination, including unknown object types, yields
 * null instead of a list.
 */
package com.norvatro.plugins.filesystem.files.notification.assistant;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileContentVersionDeletedInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileContentVersionInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileDeletedInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileReactionInfo;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;
import com.norvatro.services.notification.impl.assistant.AssistantNotificationGenerator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

import java.util.Collections;
import java.util.List;

public class FileAssistantNotificationGenerator implements AssistantNotificationGenerator {

	@Override
	public List<AssistantNotification> generate(ChangeObject<Object> changeObject) throws Exception {
		// Stays null unless one of the branches below assigns it; the final null test turns that
		// into the method's result.
		AssistantNotification notification = null;
		
		// The type checks run in this order, so an object matching several of these types would be
		// handled only by the first.
		if (changeObject.getChangedObject() instanceof IFile) {
			IFile file = (IFile) changeObject.getChangedObject();
			if (changeObject.getObservableType() == ObservableType.CREATED) {
				notification = new FileCreatedAssistantNotification(new NotificationFileInfo(file));
			} else if (changeObject.getObservableType() == ObservableType.DELETE) {
				notification = new FileDeletedAssistantNotification(new NotificationFileDeletedInfo(file));
			}
		} else if (changeObject.getChangedObject() instanceof IFileContentVersion) {
			IFileContentVersion contentVersion = (IFileContentVersion) changeObject.getChangedObject();
			if (changeObject.getObservableType() == ObservableType.CREATED) {
				// A created version whose isInitial() returns true produces no notification, so
				// the method returns null for it.
				if (!contentVersion.isInitial()) {
					notification = new FileContentVersionCreatedAssistantNotification(new NotificationFileContentVersionInfo(contentVersion));
				}
			} else if (changeObject.getObservableType() == ObservableType.DELETE) {
				notification = new FileContentVersionDeletedAssistantNotification(new NotificationFileContentVersionDeletedInfo(contentVersion));
			}
		} else if (changeObject.getChangedObject() instanceof FileReactionImpl) {
			FileReactionImpl reaction = (FileReactionImpl) changeObject.getChangedObject();
			// Only creation is handled for reactions; a deleted reaction falls through and yields
			// null.
			if (changeObject.getObservableType() == ObservableType.CREATED) {
				notification = new FileReactionCreatedAssistantNotification(new NotificationFileReactionInfo(reaction));
			}
		}
		
		if (notification != null) {
			return Collections.singletonList(notification);
		} else {
			// Unhandled changes give null rather than an empty list, so callers iterating the
			// result must check for null first.
			return null;
		}
	}
	
}
