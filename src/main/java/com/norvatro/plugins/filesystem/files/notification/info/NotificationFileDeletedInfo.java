package com.norvatro.plugins.filesystem.files.notification.info;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.services.impl.FileSystemGuiLinkService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.notification.impl.info.NotificationDeletionInfo;

import java.util.Date;

/**
 * Info object for the information of a deleted file. This info object is primarily intended to be used
 * for e-mail notifications.
 */
public class NotificationFileDeletedInfo extends NotificationFileInfo {
  private static final long serialVersionUID = -6398872230081030913L;

  private NotificationDeletionInfo deletionInfo;
  private String folderLink;

  /**
   * Besides the file data, this records who deleted the file and when, taken from the current user
   * at construction time.
   */
  public NotificationFileDeletedInfo(IFile file) throws Exception {
    super(file);

    deletionInfo = new NotificationDeletionInfo(UserContext.currentUser().getDisplayName(), new Date());

    // Create the link to the parent folder.
    FileSystemGuiLinkService linkService =
        ServiceLocator.getService(FileSystemGuiLinkService.class);
    // If the link service is unavailable, the folder link stays null and the mail leaves out the
    // folder link.
    if (linkService != null) {
      folderLink = linkService.createLink(file.getParent(), false);
    }
  }

  public NotificationDeletionInfo getDeletionInfo() {
    return deletionInfo;
  }

  /**
   * Returns the link to the parent of the file.
   * @return The link; this method returns null, if the link does not exist.
   */
  public String getFolderLink() {
    return folderLink;
  }
}
