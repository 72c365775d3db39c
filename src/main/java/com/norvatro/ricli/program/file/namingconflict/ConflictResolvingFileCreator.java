/*
 * Creates uploaded files and resolves name conflicts with the user before any bytes are written.
 * initFileCreation registers a FileCreation under a new id and wraps its resolver in an
 * AsyncResolverWithCallback. If no file has that name, a NoConflictResolver is attached at once.
 * Otherwise a dialog chosen by lock, read-only or name conflict is shown, and its close either
 * cancels or prepares the chosen resolver. createFile later executes the resolver with the stream,
 * and cancel tears down the dialog and resolvers; both work through the shared creations map.
 */
package com.norvatro.ricli.program.file.namingconflict;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileCreator;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.ricli.api.DialogService;
import com.norvatro.ricli.program.file.namingconflict.dialogs.LockConflictDialog;
import com.norvatro.ricli.program.file.namingconflict.dialogs.NameConflictDialog;
import com.norvatro.ricli.program.file.namingconflict.dialogs.ReadOnlyConflictDialog;
import com.norvatro.ricli.program.file.namingconflict.resolvers.AsyncResolver;
import com.norvatro.ricli.program.file.namingconflict.resolvers.NoConflictResolver;
import com.norvatro.services.ServiceLocator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.event.WindowPaneEvent;
import nextapp.echo.app.event.WindowPaneListener;

import org.apache.commons.io.IOUtils;

public class ConflictResolvingFileCreator implements FileCreator {

  /**
   * Incremented only inside the synchronized initFileCreation, so ids start at 0 and rise by one
   * per call.
   */
  private long nextId = 0;
  /**
   * Entries leave this map on cancel, on a failed prepare or dialog build, or in the finally block
   * of AsyncResolverWithCallback.doExecute.
   */
  private final Map<Long, FileCreation> creations =
      new HashMap<Long, ConflictResolvingFileCreator.FileCreation>();

  @Override
  public synchronized long initFileCreation(String fileName, IDirectory destination, Callback callback) {
    // Example: the first call gets id 0 and leaves nextId at 1; the second call gets id 1.
    long id = nextId++;
    FileCreation creation = new FileCreation(fileName, destination, callback);
    creations.put(id, creation);
    IFile file = destination.getFile(fileName);
    // The wrapper is stored before the concrete resolver is known, and setAndPrepareResolver
    // attaches the resolver later, either immediately or when the dialog closes.
    final AsyncResolver asyncResolver = new AsyncResolverWithCallback(callback, id);
    creation.resolver = asyncResolver;
    ResolverCallbackImpl resolverCallback = new ResolverCallbackImpl(id, callback);
    if (file == null) {
      setAndPrepareResolver(id, asyncResolver, new NoConflictResolver(fileName, destination, resolverCallback));
    } else {
      try {
        final ConflictDialog dialog = createConflictDialog(resolverCallback, file);
        creation.dialog = dialog;
        dialog.addWindowPaneListener(new WindowPaneListener() {
          @Override
          public void windowPaneClosing(WindowPaneEvent e) {
            ConflictResolver resolver = dialog.getResolver();
            // cancel removes the entry before calling userClose, so the close it triggers finds no
            // entry here and does not cancel a second time.
            if (creations.containsKey(id) && creations.get(id).dialog != null) {
              // Marking the dialog as closing stops cancel(id) from calling userClose on a dialog
              // that is already closing.
              creations.get(id).closingDialog = true;
              // A null resolver means the user pressed Cancel.
              if (resolver == null) {
                ConflictResolvingFileCreator.this.cancel(id);
              } else {
                // The listener removes itself before preparing, so the chosen resolver is prepared
                // only once.
                dialog.removeWindowPaneListener(this);
                setAndPrepareResolver(id, asyncResolver, resolver);
              }
            }
          }
        });
        ServiceLocator.getService(DialogService.class).show(dialog);
      } catch (ResolverException e) {
        callback.failed(id, e);
        creations.remove(id);
      }
    }
    // The id is returned even when the creation has already failed, and the callback has then
    // received failed for this same id.
    return id;
  }

  private void setAndPrepareResolver(long id, AsyncResolver async, ConflictResolver resolver) {
    try {
      async.setResolver(resolver);
      async.prepare();
    } catch (ResolverException e) {
      // A failed prepare removes the creation from the map and reports the error to its callback
      // under the same id.
      creations.remove(id).callback.failed(id, e);
    }
  }

  @Override
  public void createFile(final long id, InputStream in) {
    FileCreation creation = creations.get(id);
    try {
      creation.resolver.execute(creation.fileName, in, creation.directory);
    } catch (Exception e) {
      // Checked exceptions from the resolver are rethrown unchecked, keeping the original message
      // and cause.
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public void cancel(long id) {
    // Removing first makes a repeated cancel, or a cancel after execution finished, return early
    // at the next line.
    FileCreation creation = creations.remove(id);
    if (creation == null) return;
    if (creation.dialog != null) {
      if (!creation.closingDialog // a dialog that is already closing is not closed again
          && ServiceLocator.getService(DialogService.class).isShown(creation.dialog)) {
        creation.dialog.userClose();
      }
      // The resolvers of all offered options are disposed, not only the chosen one.
      creation.dialog.disposeResolvers();
    }
    creation.callback.canceled(id);
  }

  private ConflictDialog createConflictDialog(ResolverCallback callback, IFile file) throws ResolverException {
    //Determine why there is a conflict and provide the appropriate dialog to resolve it
    FileFileSystemLocker locker = ServiceLocator.getService(FileFileSystemLocker.class);
    FileSystemObjectLock<FileSystemObject>[] locks = locker.getLocks(file, true);
    // A lock takes precedence over read-only, and read-only over a plain name clash; only the
    // first lock's owner is passed to the dialog.
    if (locks.length > 0) {
      return new LockConflictDialog(callback, file, locks[0].getOwner());
    } else if (file.isReadOnly()) {
      return new ReadOnlyConflictDialog(callback, file);
    }
    return new NameConflictDialog(callback, file);
  }

  /**
   * Connects resolver events to the outer FileCreator callback, adding the creation id to each.
   */
  private final class ResolverCallbackImpl implements ResolverCallback {

    private final long id;
    private final Callback callback;

    private ResolverCallbackImpl(long id, Callback callback) {
      this.id = id;
      this.callback = callback;
    }

    @Override
    public void cancelUpload() {
      ConflictResolvingFileCreator.this.cancel(id);
    }

    @Override
    public void done(IFileContentVersion fileContentVersion) {
      callback.done(id, fileContentVersion);
    }

  }

  /**
   * Holds the state of one pending upload; dialog stays null when there was no conflict to ask
   * about.
   */
  private static final class FileCreation {

    private String fileName;
    private IDirectory directory;
    private Callback callback;
    private ConflictDialog dialog;
    private ConflictResolver resolver;
    private boolean closingDialog;

    private FileCreation(String fileName, IDirectory directory, Callback callback) {
      this.fileName = fileName;
      this.directory = directory;
      this.callback = callback;
    }
  }

  /**
   * Reports execution failures to the callback instead of propagating them.
   */
  private class AsyncResolverWithCallback extends AsyncResolver {

    private Callback callback;
    private final long id;

    private AsyncResolverWithCallback(Callback callback, long id) {
      this.callback = callback;
      this.id = id;
    }

    @Override
    protected synchronized void doExecute(String fileName, InputStream inputStream,
        IDirectory directory) throws Exception {
      try {
        super.doExecute(fileName, inputStream, directory);
      } catch (Exception e) {
        callback.failed(id, e);
      } finally {
        IOUtils.closeQuietly(inputStream);
        // Whether execution succeeds or fails, the creation ends here, and a later cancel(id) then
        // does nothing.
        creations.remove(id);
      }
    }

  }

}
