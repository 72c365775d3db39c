/*
 * Keeps the mail index in step with file-system events. A created file, or a non-initial content
 * version of a file, is indexed. A deleted file is removed from the index, and a deleted directory
 * is handed to the mail folder service. Services are looked up on every event, and any other
 * object type is ignored.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.events.api.SpiderVetoEventListenerAdapter;
import com.norvatro.osgi.services.events.api.VetoException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailIndexer;

public class FileSystemEventHandler extends SpiderVetoEventListenerAdapter {
   public void created(final Object object) {
      if (!(object instanceof IFile)) {
         return;
      }
      getIndexer().indexFile((IFile) object);
   }

   public void modified(final Object object) {
      if (!(object instanceof IFileContentVersion)) {
         return;
      }
      final IFileContentVersion version = (IFileContentVersion) object;
      // Only later versions cause reindexing; the initial version is ignored.
      if (version.isInitial()) {
         return;
      }
      getIndexer().indexFile(version.getFile());
   }

   public void deleted(final Object object) {
      try {
         if (object instanceof IFile) {
            getIndexer().removeFile((IFile) object);
         } else if (object instanceof IDirectory) {
            getMailFolderService().delete((IDirectory) object);
         }
      } catch (final Exception e) {
         throw new VetoException("Failed to remove " + object + " from index", e);
      }
   }

   private MailFolderService getMailFolderService() {
      return OsgiServiceLocator.getService(MailFolderService.class);
   }

   private MailIndexer getIndexer() {
      return OsgiServiceLocator.getService(MailIndexer.class);
   }
}
