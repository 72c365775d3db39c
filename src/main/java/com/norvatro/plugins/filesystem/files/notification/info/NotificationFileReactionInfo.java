/*
 * Copies a file reaction into a serializable snapshot for mail notifications. The snapshot holds
 * the reaction's contents, its creation info, a NotificationFileInfo of its file and, when the
 * reaction refers to a version, a NotificationFileContentVersionInfo of that version. All values,
 * including the links those nested infos create, are fixed when the constructor runs, and the
 * getters only return them.
 */
package com.norvatro.plugins.filesystem.files.notification.info;

import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.services.notification.impl.info.NotificationCreationInfo;

import java.io.Serializable;

/**
 * Info object for the information of a file reaction. This info object is primarily intended to be used
 * for e-mail notifications.
 */
public class NotificationFileReactionInfo implements Serializable {
  private static final long serialVersionUID = 4787791917148326232L;

  private String contents;
  private NotificationCreationInfo creationInfo;
  private NotificationFileInfo fileInfo;
  private NotificationFileContentVersionInfo versionInfo;

  /**
   * Any exception thrown by the reaction or while building the nested infos propagates, so no
   * partly built object is returned.
   */
  public NotificationFileReactionInfo(FileReactionImpl reaction) throws Exception {
    contents = reaction.getContents();
    creationInfo = new NotificationCreationInfo(reaction);
    fileInfo = new NotificationFileInfo(reaction.getFile());
    // A reaction without a version leaves versionInfo null, so readers such as the reaction mail
    // must check for null before calling getNumber.
    if (reaction.getVersion() != null) {
      versionInfo = new NotificationFileContentVersionInfo(reaction.getVersion());
    }
  }

  public String getContents() {
    return contents;
  }

  public NotificationCreationInfo getCreationInfo() {
    return creationInfo;
  }

  public NotificationFileInfo getFileInfo() {
    return fileInfo;
  }

  public NotificationFileContentVersionInfo getVersionInfo() {
    return versionInfo;
  }

}
