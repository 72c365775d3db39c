/*
 * Builds assistant notifications for file system objects by registering the file-level assistant
 * generator as the single delegate of the inherited delegating generator.
 */
package com.norvatro.plugins.filesystem.notification.assistant;

import com.norvatro.plugins.filesystem.files.notification.assistant.FileAssistantNotificationGenerator;
import com.norvatro.services.notification.impl.DelegatingNotificationGenerator;
import com.norvatro.services.notification.impl.assistant.AssistantNotification;

/**
 * Generates assistant notifications for file system objects.
 */
public class FileSystemAssistantNotificationGenerator extends DelegatingNotificationGenerator<AssistantNotification> {

    public FileSystemAssistantNotificationGenerator() {
        addDelegate(new FileAssistantNotificationGenerator());
    }
}
