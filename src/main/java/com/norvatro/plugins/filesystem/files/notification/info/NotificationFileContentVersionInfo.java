package com.norvatro.plugins.filesystem.files.notification.info;

import com.norvatro.plugins.filesystem.download.url.DownloadUrlHandler;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.notification.impl.info.NotificationCreationInfo;

import java.io.Serializable;

/**
 * Info object for the information of a content version. This info object is primarily intended to be used
 * for e-mail notifications.
 */
public class NotificationFileContentVersionInfo implements Serializable {
  private static final long serialVersionUID = -7155469018395596608L;

  private String number;
  private NotificationCreationInfo creationInfo;
  private NotificationFileInfo fileInfo;
  private String downloadLink;

  /**
   * All values are read from the version once, here. The getters return these stored values and
   * never go back to the version.
   */
  public NotificationFileContentVersionInfo(IFileContentVersion version) throws Exception {
    // The version number is kept only as text, for inserting into mail keywords.
    number = version.getVersionNumber().toString();
    creationInfo = new NotificationCreationInfo(version);
    // The download link is always set in this constructor, with no service check, so mails add it
    // without a null test.
    fileInfo = new NotificationFileInfo(version.getFile());

    // Create the download link.
    downloadLink = DownloadUrlHandler.createWebDAVUrl(version, false, false);
  }

  public String getNumber() {
    return number;
  }

  public NotificationCreationInfo getCreationInfo() {
    return creationInfo;
  }

  public NotificationFileInfo getFileInfo() {
    return fileInfo;
  }

  /**
   * Returns the link to download the version.
   * @return The link.
   */
  public String getDownloadLink() {
    return downloadLink;
  }
}
