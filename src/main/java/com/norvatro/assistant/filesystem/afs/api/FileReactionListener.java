package com.norvatro.assistant.filesystem.afs.api;

import java.util.EventListener;

/**
 * A listener to file comment events.
 */
public interface FileReactionListener extends EventListener {
  /**
   * A comment on a file has been created.
   *
   * @param file           The file with a new comment
   * @param versionNumber  The version the comment refers to
   */
  void reactionCreated(FileSystemFileObject file, FileVersionNumber versionNumber);
}
