/*
 * Turns one update, given as a flat map of string properties, into the matching notification
 * action. The "type" entry picks the branch. Each branch copies the keys its action reads into
 * fresh bean objects and nests them: file inside version inside reaction, or topic inside message.
 * It then wraps the result in an action whose perform() later shows the notification. Unknown
 * types are logged and yield null.
 */
package com.norvatro.assistant.comm.notification;

import com.norvatro.assistant.comm.notification.discussions.MessageCreatedNotificationAction;
import com.norvatro.assistant.comm.notification.discussions.beans.WisMessage;
import com.norvatro.assistant.comm.notification.discussions.beans.WisTopic;
import com.norvatro.assistant.comm.notification.files.FileContentVersionCreatedNotificationAction;
import com.norvatro.assistant.comm.notification.files.FileContentVersionDeletedNotificationAction;
import com.norvatro.assistant.comm.notification.files.FileCreatedNotificationAction;
import com.norvatro.assistant.comm.notification.files.FileDeletedNotificationAction;
import com.norvatro.assistant.comm.notification.files.FileReactionCreatedNotificationAction;
import com.norvatro.assistant.comm.notification.files.beans.WisFile;
import com.norvatro.assistant.comm.notification.files.beans.WisFileContentVersion;
import com.norvatro.assistant.comm.notification.files.beans.WisFileReaction;
import com.norvatro.assistant.updates.IAssistantActionBuilder;

import java.util.Map;

import org.apache.log4j.Logger;

public class NotificationActionBuilder implements IAssistantActionBuilder {
	
	private static final Logger logger = Logger.getLogger(NotificationActionBuilder.class);

	/**
	 * Keys differ by type: file events read "name" and "location", while version, reaction and
	 * message events read prefixed keys such as "file-name" and "topic-name". A key absent from
	 * the map leaves that bean property null rather than failing here.
	 */
	public NotificationAction buildAction(Map<String, String> updateProperties) {
		String type = updateProperties.get("type");
		// Matching is exact and case-sensitive, so "File-Created" falls through to the
		// unknown-type branch.
		if (type.equals("file-created")) {
			WisFile file = new WisFile();
			file.setName(updateProperties.get("name"));
			file.setLocation(updateProperties.get("location"));
			file.setCreatorName(updateProperties.get("creator-name"));
			file.setCreated(updateProperties.get("creation-date"));
			return new FileCreatedNotificationAction(file);
		} else if (type.equals("file-deleted")) {
			WisFile file = new WisFile();
			file.setName(updateProperties.get("name"));
			file.setLocation(updateProperties.get("location"));
			// Remover name and deletion date are passed straight to the action rather than set on
			// the file bean.
			return new FileDeletedNotificationAction(file, updateProperties.get("remover-name"), updateProperties.get("deletion-date"));
		} else if (type.equals("file-content-version-created")) {
			WisFile file = new WisFile();
			file.setName(updateProperties.get("file-name"));
			file.setLocation(updateProperties.get("file-location"));
			WisFileContentVersion version = new WisFileContentVersion();
			version.setNumber(updateProperties.get("number"));
			version.setCreatorName(updateProperties.get("creator-name"));
			version.setCreated(updateProperties.get("creation-date"));
			version.setFile(file);
			return new FileContentVersionCreatedNotificationAction(version);
		} else if (type.equals("file-content-version-deleted")) {
			WisFile file = new WisFile();
			file.setName(updateProperties.get("file-name"));
			file.setLocation(updateProperties.get("file-location"));
			WisFileContentVersion version = new WisFileContentVersion();
			version.setNumber(updateProperties.get("number"));
			version.setFile(file);
			return new FileContentVersionDeletedNotificationAction(version, updateProperties.get("remover-name"), updateProperties.get("deletion-date"));
		} else if (type.equals("file-reaction-created")) {
			WisFile file = new WisFile();
			file.setName(updateProperties.get("file-name"));
			file.setLocation(updateProperties.get("file-location"));
			WisFileContentVersion version = new WisFileContentVersion();
			// The reaction's version number is read from "version-number", unlike the version
			// events, which read "number".
			version.setNumber(updateProperties.get("version-number"));
			version.setFile(file);
			WisFileReaction reaction = new WisFileReaction();
			reaction.setContents(updateProperties.get("contents"));
			reaction.setCreatorName(updateProperties.get("creator-name"));
			reaction.setCreated(updateProperties.get("creation-date"));
			// Linking reaction to version to file lets the action reach the file name and location
			// through reaction.getVersion().getFile().
			reaction.setVersion(version);
			return new FileReactionCreatedNotificationAction(reaction);
		} else if (type.equals("discussion-message-created")) {
			WisTopic topic = new WisTopic();
			topic.setName(updateProperties.get("topic-name"));
			topic.setLocation(updateProperties.get("topic-location"));
			WisMessage message = new WisMessage();
			message.setContents(updateProperties.get("contents"));
			message.setCreatorName(updateProperties.get("creator-name"));
			message.setCreated(updateProperties.get("creation-date"));
			message.setTopic(topic);
			return new MessageCreatedNotificationAction(message);
		} else {
			// Returns null instead of throwing, so a caller must handle a null action for
			// unrecognized types.
			logger.warn("Unknown type: " + type);
			return null;
		}
	}

}
