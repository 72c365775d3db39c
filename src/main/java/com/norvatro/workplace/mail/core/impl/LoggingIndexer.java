/*
 * Passes every MailIndexer call unchanged to the wrapped indexer and lets its exceptions
 * propagate. isBeingIndexed, removeFolder and both listener methods forward without any logging.
 * The debug messages name the workspace or file involved.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.osgi.services.Logger;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailIndexException;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.event.MailIndexerListener;

/**
 * {@link MailIndexer} wrapper that logs indexing and file removal calls at debug level.
 */
public class LoggingIndexer implements MailIndexer {
   private static final Logger logger = Logger.getLogger(LoggingIndexer.class);
   private final MailIndexer delegate;

   /**
    * The delegate is not checked, so a null one fails with NullPointerException on the first call.
    */
   public LoggingIndexer(final MailIndexer delegate) {
      this.delegate = delegate;
   }

   public void indexRepository() throws MailIndexException {
      // The guard avoids building log text when debug output is off.
      if (logger.isDebugEnabled()) {
         logger.debug("Indexing whole repository");
      }
      delegate.indexRepository();
   }

   public void indexFolder(final Workspace workspace) throws MailIndexException {
      if (logger.isDebugEnabled()) {
         logger.debug("Indexing " + workspace);
      }
      delegate.indexFolder(workspace);
   }

   public boolean isBeingIndexed(final Workspace workspace) {
      return delegate.isBeingIndexed(workspace);
   }

   public void removeFolder(final Folder folder) throws MailIndexException {
      delegate.removeFolder(folder);
   }

   public void indexFile(final IFile file) throws MailIndexException {
      if (logger.isDebugEnabled()) {
         logger.debug("Indexing " + file);
      }
      delegate.indexFile(file);
   }

   public void removeFile(final IFile file) throws MailIndexException {
      if (logger.isDebugEnabled()) {
         logger.debug("Removing file " + file + " from index");
      }
      delegate.removeFile(file);
   }

   public void addListener(final MailIndexerListener listener) {
      delegate.addListener(listener);
   }

   public void removeListener(final MailIndexerListener listener) {
      delegate.removeListener(listener);
   }
}
