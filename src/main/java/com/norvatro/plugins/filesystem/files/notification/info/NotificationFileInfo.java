package com.norvatro.plugins.filesystem.files.notification.info;

import com.norvatro.plugins.filesystem.download.url.DownloadUrlHandler;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.services.impl.FileSystemGuiLinkService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.notification.impl.info.NotificationCreationInfo;

import java.io.Serializable;

/**
 * Info object for the information of a file. This info object is primarily intended to be used
 * for e-mail notifications.
 */
public class NotificationFileInfo implements Serializable {
  private static final long serialVersionUID = -2332329198828540291L;

  private String name;
  private String location;
  private NotificationCreationInfo creationInfo;
  private String openLink;
  private String downloadLink;

  /**
   * The file must have a parent, because the location is read from it without a check. All values
   * are captured once, here.
   */
  public NotificationFileInfo(IFile file) throws Exception {
    name = file.getName();
    // The location is the absolute path of the parent folder, not of the file itself.
    location = file.getParent().getAbsolutePath();
    creationInfo = new NotificationCreationInfo(file);

    // Create the link to open the file.
    FileSystemGuiLinkService linkService =
        ServiceLocator.getService(FileSystemGuiLinkService.class);
    // Without the link service the open link stays null. Mails test for null and then offer only
    // the download link.
    if (linkService != null) {
      openLink = linkService.createLink(file, false);
    }

    // Create the download link.
    downloadLink = DownloadUrlHandler.createWebDAVUrl(file, false, false);
  }

  public String getName() {
    return name;
  }

  public String getLocation() {
    return location;
  }

  public NotificationCreationInfo getCreationInfo() {
    return creationInfo;
  }

  /**
   * Returns the link to open the file.
   * @return The link; this method returns null, if the link does not exist.
   */
  public String getOpenLink() {
    return openLink;
  }

  /**
   * Returns the link to download the file.
   * @return The link.
   */
  public String getDownloadLink() {
    return downloadLink;
  }

}
