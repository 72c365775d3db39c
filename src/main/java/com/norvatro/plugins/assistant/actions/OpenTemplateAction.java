package com.norvatro.plugins.assistant.actions;

import com.norvatro.plugins.assistant.AssistantUpdate;
import com.norvatro.plugins.assistant.api.AssistantUpdateBuilderException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;

/**
 * A download update that also asks the client to open the file as a template. Read-only and
 * version behave as in DownloadAction.
 */
public class OpenTemplateAction extends DownloadAction {

  /**
   * Constructs an Assistant Action that instructs the client side server assistant to download a file.
   * This file will be opened as a template.
   * @param file source file
   * @param readOnly whether the download is read-only
   */
  public OpenTemplateAction(IFile file, boolean readOnly) {
    super(file, readOnly);
  }

  public OpenTemplateAction(IFileContentVersion fileVersion) {
    super(fileVersion);
  }

  @Override
  public AssistantUpdate buildUpdate() throws AssistantUpdateBuilderException {
    AssistantUpdate update = super.buildUpdate();
    // Added after all download properties, on top of the update the parent builds.
    update.setProperty("OpenTemplate", "true");
    return update;
  }

}
