package com.norvatro.plugins.assistant.actions;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.assistant.api.AssistantUpdateBuilderException;
import com.norvatro.plugins.assistant.api.IAssistantUpdateBuilder;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.mounts.api.MountException;

/**
 * This AssistantUpdateBuilder creates an Update that instructs the client side server assistant to download a file.
 *
 */
public class DownloadAction implements IAssistantUpdateBuilder {

  private static final String UPDATE_TYPE = "download";
  private static final String DOCUMENT_NAME_PROPERTY = "name";
  private static final String DOCUMENT_MIME_TYPE_PROPERTY = "preferred-mime-type";
  private static final String PATH_PROPERTY = "path";
  private static final String READ_ONLY_PROPERTY = "read-only";
  private static final String VERSION_PROPERTY = "version";

  private IFile file;
  private FileVersionNumber versionNumber;
  private boolean readOnly;

  /**
   * Constructs an Assistant Action that instructs the client side server assistant to download a file.
   * @param file source file
   * @param readOnly whether the download is read-only
   */
  public DownloadAction(IFile file, boolean readOnly) {
    this.file = file;
    this.readOnly = readOnly;
  }

  /**
   * Constructs an Assistant Action that instructs the client side server assistant to download a version of a file.
   * @param fileVersion file version to download
   */
  public DownloadAction(IFileContentVersion fileVersion) {
    // This form never sets readOnly, so it stays false. Its update carries a version instead of a
    // read-only flag.
    this.file = fileVersion.getFile();
    this.versionNumber = fileVersion.getVersionNumber();
  }

  /**
   * {@inheritDoc}
   */
  public AssistantUpdate buildUpdate() throws AssistantUpdateBuilderException {
    AssistantUpdate update = new AssistantUpdate(UPDATE_TYPE);
    update.setProperty(DOCUMENT_NAME_PROPERTY, file.getName());
    // The file's type must not be null here, or building the update fails.
    update.setProperty(DOCUMENT_MIME_TYPE_PROPERTY, file.getType().getMimeType());
    update.setProperty(PATH_PROPERTY, createPath());
    // The read-only flag and the version are never both sent. The file constructor gives
    // read-only; the version constructor gives version.
    if (versionNumber == null) {
      update.setProperty(READ_ONLY_PROPERTY, Boolean.toString(readOnly));
    } else {
      update.setProperty(VERSION_PROPERTY, versionNumber.toString());
    }
    return update;
  }

  /**
   * A MountException is wrapped, so callers only deal with the builder's checked exception.
   */
  private String createPath() throws AssistantUpdateBuilderException {
    try {
      return file.getAbsolutePath();
    } catch (MountException e) {
      throw new AssistantUpdateBuilderException("Path construction failed.", e);
    }
  }
}
