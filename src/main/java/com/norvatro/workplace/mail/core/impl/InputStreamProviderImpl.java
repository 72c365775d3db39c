/*
 * Supplies a file's content from the versioned content storage, looking up the storage on each
 * call to getInputStream.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.workplace.mail.api.parser.InputStreamProvider;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamProviderImpl implements InputStreamProvider {
   private final IFile file;

   public InputStreamProviderImpl(final IFile file) {
      this.file = file;
   }

   public InputStream getInputStream() throws IOException {
      try {
         final IFileVersionedContentStorage contentStore = OsgiServiceLocator.getService(IFileVersionedContentStorage.class);
         return contentStore.getContents(file);
      } catch (final FileContentStoreException e) {
         // FileContentStoreException is wrapped as the cause of an IOException that has no
         // message. The cast is needed because initCause returns Throwable.
         throw (IOException) new IOException().initCause(e);
      }
   }
}
