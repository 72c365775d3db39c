/*
 * Turns a change event into at most one mail notification by checking the changed object's type
 * and then the observable type. Files yield created or deleted mails. Content versions yield
 * deleted mails and, only for non-initial versions, created mails. File reactions yield created
 * mails only. The info objects are built here during generate, so links, the deleting user and the
 * deletion time reflect the moment of the call.
 */
package com.norvatro.plugins.filesystem.files.notification.mail;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileContentVersionDeletedInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileContentVersionInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileDeletedInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileInfo;
import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileReactionInfo;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.services.notification.impl.mail.MailNotificationGenerator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

import java.util.Collections;
import java.util.List;

/**
 * Mail notification generator for file, file content version and file reaction changes.
 */
public class FileMailNotificationGenerator implements MailNotificationGenerator {

  /**
   * Returns a one-element list when a mail applies and null otherwise, for example for a reaction
   * deletion or an unrelated object type; exceptions from building an info object propagate to the
   * caller.
   */
  @Override
  public List<MailNotification> generate(ChangeObject<Object> change)
      throws Exception {

    // Create the notification.
    MailNotification notification = null;
    // instanceof also rejects a null changed object, which then falls through to the null result.
    if (change.getChangedObject() instanceof IFile) {
      IFile file = (IFile) change.getChangedObject();
      if (change.getObservableType() == ObservableType.CREATED) {
        notification = new FileCreatedMailNotification(new NotificationFileInfo(file));
      } else if (change.getObservableType() == ObservableType.DELETE) {
        notification = new FileDeletedMailNotification(new NotificationFileDeletedInfo(file));
      }
    } else if (change.getChangedObject() instanceof IFileContentVersion) {
      IFileContentVersion version = (IFileContentVersion) change.getChangedObject();
      if (change.getObservableType() == ObservableType.CREATED) {
        // An initial version produces no mail, so a CREATED change on an initial version returns
        // null.
        if (!version.isInitial()) {
          notification = new FileContentVersionCreatedMailNotification(new NotificationFileContentVersionInfo(version));
        }
      } else if (change.getObservableType() == ObservableType.DELETE) {
        notification = new FileContentVersionDeletedMailNotification(new NotificationFileContentVersionDeletedInfo(
            version));
      }
    } else if (change.getChangedObject() instanceof FileReactionImpl) {
      // Reaction changes other than CREATED produce no mail.
      FileReactionImpl reaction = (FileReactionImpl) change.getChangedObject();
      if (change.getObservableType() == ObservableType.CREATED) {
        notification = new FileReactionCreatedMailNotification(new NotificationFileReactionInfo(reaction));
      }
    }

    // Callers receive null, not an empty list, when nothing matched.
    if (notification != null) {
      return Collections.singletonList(notification);
    }
    return null;
  }
}
