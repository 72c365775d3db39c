/*
 * Callback contract for a file that was deleted or modified.
 */
package com.norvatro.templatemanagement.templates.custom.api;

import com.norvatro.plugins.filesystem.files.api.IFile;

public interface CustomEventHandler {

  void deleted(IFile file);

  void modified(IFile file);

}
