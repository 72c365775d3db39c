package com.norvatro.ricli.program.file.namingconflict;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.services.ServiceLocator;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Overwrites an existing file: checks it out, writes the new contents, renames it if the upload
 * name differs, checks it in, and then removes its locks. callback.done is reached only when the
 * new version was stored.
 */
public class UnlockAndUploadResolver implements ConflictResolver {

  private final IFile file;
  private final ResolverCallback callback;

  public UnlockAndUploadResolver(IFile file, ResolverCallback callback) {
    this.file = file;
    this.callback = callback;
  }

  @Override
  public void prepare() {
    //nothing to do
  }

  @Override
  public void execute(String fileName, InputStream inputStream, IDirectory directory) throws Exception {
    IFileVersionedContentStorage storage = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage();
    IFileContentVersion version;
    // The nested blocks ensure check-in only after a successful write, lock removal even if
    // checkout fails, and a closed stream in every case.
    try {
      try {
        storage.checkout(file, false);
        try {
          storage.writeContents(storage.getCheckedOutVersion(file), inputStream);
          // The file is updated only when the upload name differs from its current name.
          if (!fileName.equals(file.getName())) {
            file.setName(fileName);
            file.update();
          }
        } catch (Exception e) {
          // A failed write or rename cancels the checkout, so no partial contents are checked in.
          storage.uncheckout(file);
          throw e;
        }
        version = storage.checkin(file);
      } finally {
        ServiceLocator.getService(FileFileSystemLocker.class).removeLocks(file);
      }
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
    callback.done(version);
  }

  @Override
  public void dispose() {
    //nothing to do
  }

}
