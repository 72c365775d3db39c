package com.norvatro.ricli.program.file.namingconflict;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;

/**
 * Lets a resolver cancel the whole upload or report the file version it stored.
 */
public interface ResolverCallback {

  void cancelUpload();

  void done(IFileContentVersion fileContentVersion);

}
