package com.norvatro.plugins.filesystem.files.notification.info;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.services.impl.FileSystemGuiLinkService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.notification.impl.info.NotificationDeletionInfo;

import java.util.Date;

/**
 * Info object for the information of a deleted content version. This info object is primarily intended to be used
 * for e-mail notifications.
 */
public class NotificationFileContentVersionDeletedInfo extends NotificationFileContentVersionInfo {
  private static final long serialVersionUID = 1503369595913556011L;
  private NotificationDeletionInfo deletionInfo;
  private String folderLink;

  public NotificationFileContentVersionDeletedInfo(IFileContentVersion version) throws Exception {
    super(version);
    // The deleting user and the time are read from the current user context while this object is
    // built, so it has to be created during the deletion itself, not when the mail is sent.
    deletionInfo = new NotificationDeletionInfo(UserContext.currentUser().getDisplayName(), new Date());

    // Create the link to the parent folder of the version's file.
    FileSystemGuiLinkService linkService =
        ServiceLocator.getService(FileSystemGuiLinkService.class);
    // Without the link service the folder link stays null, and the mail then shows no folder link.
    if (linkService != null) {
      folderLink = linkService.createLink(version.getFile().getParent(), false);
    }
  }

  public NotificationDeletionInfo getDeletionInfo() {
    return deletionInfo;
  }

  /**
   * Returns the link to the parent of the file associated with the version.
   * @return The link; this method returns null, if the link does not exist.
   */
  public String getFolderLink() {
    return folderLink;
  }

}
