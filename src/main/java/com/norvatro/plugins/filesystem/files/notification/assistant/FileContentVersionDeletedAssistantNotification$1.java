/*
 * Declares an empty package-private class with no fields or behavior.
 */
package com.norvatro.plugins.filesystem.files.notification.assistant;

class FileContentVersionDeletedAssistantNotification$1
{
}
