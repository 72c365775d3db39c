package com.norvatro.workplace.mail.core.impl;

import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.events.api.SpiderEventListener;
import com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.FileLock;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.api.AlreadyLockedException;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.LockConflictException;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.api.PrivilegedService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileReadOnlyMarkerHandler {
   private static final Logger logger = Logger.getLogger(FileReadOnlyMarkerHandler.class);

   /**
    * Shared by the listener and every runner: a runner adds a file after a failed lock attempt and
    * removes it on success, and the listener removes it when the file is deleted.
    */
   private List<IFile> todo;

   public FileReadOnlyMarkerHandler() {
      todo = new CopyOnWriteArrayList<IFile>();
   }
   
   private SpiderEventListener listener = new SpiderEventListenerAdapter() {
      public void deleted(final Object object) {
         // With nothing waiting for a retry, every deletion event returns here without checking
         // its type.
         if (todo.isEmpty()) {
            return;
         }

         if (object instanceof FileSystemObjectLock) {
            if (logger.isDebugEnabled()) {
               logger.debug("Detected lock release, trying to mark " + todo.size() + " file"
                     + (todo.size() != 1 ? "s" : "") + " read-only");
            }
            // A CopyOnWriteArrayList iterates over a snapshot, so runners that remove or re-add
            // entries during this loop do not disturb it.
            for (final IFile file : todo) {
               mark(file);
            }
         } else if (object instanceof IFile) {
            // A deleted file leaves the queue so it is not retried.
            todo.remove(object);
         }
      }
   };
   
   public SpiderEventListener getListener() {
      return listener;
   }

   public void mark(final IFile file) {
      final ReadOnlyMarkerRunner runner = new ReadOnlyMarkerRunner(file);
      // The runner is executed through the privileged service, and whether the current user is
      // anonymous is passed along with it.
      OsgiServiceLocator.getService(PrivilegedService.class)
            .doPrivileged(runner, getUserService().isCurrentAnonymous());
   }

   private CurrentUserService getUserService() {
      return OsgiServiceLocator.getService(CurrentUserService.class);
   }

   private final class ReadOnlyMarkerRunner implements Runnable {
      private final IFile file;

      public ReadOnlyMarkerRunner(final IFile file) {
         this.file = file;
      }

      public void run() {
         final User currentUser = getUserService().getCurrentUser();
         // When the current user already holds the lock, no new lock is created here and none is
         // released afterwards.
         final boolean lockHeld = getLocker().holdsLock(file, true, currentUser);
         if (logger.isDebugEnabled()) {
            logger.debug("Marking file " + file + " read-only, required lock "
                  + (lockHeld ? "already held" : "not yet held") + " by " + currentUser);
         }
         try {
            final FileLock lock;
            if (lockHeld) {
               lock = null;
            } else {
               if (logger.isDebugEnabled()) {
                  logger.debug("Obtaining lock for file " + file);
               }
               final LockFactory lockFactory = OsgiServiceLocator.getService(LockFactory.class);
               // The lock lasts 50 years, about 1,576,800,000,000 ms. The 1000L keeps the product
               // in long, since an int would overflow.
               lock = lockFactory.createFileLock(file, new Date(System.currentTimeMillis() + 1000L * 60 * 60 * 24
                     * 365 * 50), true, currentUser);
               // Failing to obtain the lock ends in one of the two lock exceptions caught below,
               // and both of them queue the file again.
               getLocker().createLock(lock, false);
            }
            try {
               file.setReadOnly(true);
               file.update();
            } catch (final Exception e) {
               // The lock made here is removed before rethrowing, so a failed update does not
               // leave a 50-year lock in place. The exception then reaches the catch clauses
               // below.
               if (!lockHeld) {
                  getLocker().removeLock(lock);
               }
               throw e;
            }
            if (logger.isDebugEnabled()) {
               logger.debug("Succesfully marked file " + file + " read-only");
            }
            // Success takes the file off the queue, whether it had been queued or was marked
            // directly.
            todo.remove(file);
            // Only a lock created here is released; a lock the user already held is left in place.
            if (!lockHeld) {
               if (logger.isDebugEnabled()) {
                  logger.debug("Releasing lock for file " + file);
               }
               getLocker().removeLock(lock);
            }
         } catch (final LockConflictException e) {
            if (logger.isDebugEnabled()) {
               logger.debug("File " + file + " still locked, try again later", e);
            }
            // On a lock conflict the file is queued again for the next lock release.
            if (!todo.contains(file)) {
               todo.add(file); // try again later
            }
         } catch (final AlreadyLockedException e) {
            if (logger.isDebugEnabled()) {
               logger.debug("File " + file + " still locked, try again later", e);
            }
            if (!todo.contains(file)) {
               todo.add(file); // try again later
            }
         } catch (final Exception e) {
            // Any other failure is only logged and the file is not queued, so it is never retried.
            logger.error("Exception during read-only marking file " + file, e);
         }
      }

      private FileFileSystemLocker getLocker() {
         return OsgiServiceLocator.getService(FileFileSystemLocker.class);
      }
   }
}
