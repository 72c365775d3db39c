package com.norvatro.assistant.filesystem.afs.api;

/**
 * Manages comments to Norvatro Assistant file versions.
 *
 * @see FileSystemFileObject
 */
public interface FileReactionService {
  /**
   * Creates a comment on a concrete file version.
   *
   * @param file            The file to add the comment to
   * @param version         The version the comment refers to
   * @param commentContents The text of the comment
   * @throws com.norvatro.assistant.filesystem.afs.api.FileSystemException
   *          if the comment could not be created
   */
  void addReaction(FileSystemFileObject file, FileContentVersion version, String commentContents) throws FileSystemException;

  /**
   * Registers a listener whose reactionCreated is called when a comment on a file has been
   * created.
   */
  void addFileReactionListener(FileReactionListener listener);

  /**
   * Removes a listener added with addFileReactionListener.
   */
  void removeFileReactionListener(FileReactionListener listener);
}
