/*
 * Builds mail notifications for file system objects, with the file-level mail generator as the
 * only delegate this constructor registers.
 */
package com.norvatro.plugins.filesystem.notification.mail;

import com.norvatro.plugins.filesystem.files.notification.mail.FileMailNotificationGenerator;
import com.norvatro.services.notification.impl.DelegatingNotificationGenerator;
import com.norvatro.services.notification.impl.mail.MailNotification;

public class FileSystemMailNotificationGenerator extends DelegatingNotificationGenerator<MailNotification> {

    public FileSystemMailNotificationGenerator() {
        addDelegate(new FileMailNotificationGenerator());
    }

}
