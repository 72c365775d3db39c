/*
 * Stores each file's contents as a plain disk file named by the file's numeric id, inside a
 * "files" folder under the data location. Every read, write, size query and delete goes through a
 * per-path ReentrantReadWriteLock kept in a shared map alongside a user count. Each
 * getReadWriteLock call is paired with a later tryReleaseReadWriteLock, which drops the map entry
 * once no caller is using it. Writes, sizes and deletes hold their lock only for the call, but
 * getContents returns a stream that keeps the read lock until it is closed.
 */
package com.norvatro.plugins.filesystem.files.storage.impl;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.api.IFileContentStorage;
import com.norvatro.plugins.filesystem.files.storage.api.ReadOnlyException;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.CountingOutputStream;
import org.apache.log4j.Logger;

/**
 * A {@link IFileContentStorage} implementation which stores the file contents
 * in the file system outside of the database.
 */
@Secured
public class FileContentDiskStorage
  implements IFileContentStorage
{
  private static final Logger logger =
    Logger.getLogger( FileContentDiskStorage.class );

  private static final String FILES_DIRECTORY = "files";

  /**
   * Both maps are read and changed only inside synchronized( diskLocks ) blocks, so that one
   * monitor guards the lock lookup and the user count together.
   */
  private Map<File, ReadWriteLock>  diskLocks;
  /**
   * Counts the callers that have fetched a path's lock and not yet released it, so the lock object
   * is not discarded while one of them may still use it.
   */
  private Map<File, Integer>        diskLockUsers;
  private File                      storageLocation;

  public FileContentDiskStorage()
  {
    logger.info( "Using disk storage" );
    // mkdirs creates the folder and any missing parents, and does nothing when the folder already
    // exists.
    storageLocation = new File( ServiceLocator.getService( Locations.class ).getDataLocation(), FILES_DIRECTORY );
    storageLocation.mkdirs();
    diskLocks = new HashMap<File, ReadWriteLock>();
    diskLockUsers = new HashMap<File, Integer>();
    logger.info( "Storing file content in " + storageLocation.getAbsolutePath() );    
  }

  protected File getStorageLocation()
  {
    return storageLocation;
  }
  
  /**
   * {@inheritDoc}
   */
  @MethodPermission(type = PermissionConstants.FILE_CONTENTS_VIEW, target = "args[0]")
  @Override
  public InputStream getContents( IFile file )
    throws FileContentStoreException
  {
    return readContents( toFile( file ) );
  }

  /**
   * {@inheritDoc}
   */
  @MethodPermission(type = PermissionConstants.FILE_CONTENTS_VIEW, target = "args[0]")
  @Override
  public long getSize( IFile file )
  {
    return getStorageFileSize( toFile( file ) );
  }

  /**
   * {@inheritDoc}
   */
  @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW, target = "args[0]")
  @Privileged
  @Override
  public long getSize( IDirectory directory,
                       boolean deep )
    throws FileContentStoreException
  {
    long size = 0;

    // Each file's size is taken from the storage that the factory returns, not by calling this
    // instance directly.
    for( IFile file : directory.getFiles() )
    {
      IFileContentStorage contentStorage =
          ServiceLocator.getService( IFileFactory.class )
            .getContentStorage();

      size += contentStorage.getSize( file );
    }

    if( deep )
    {
      for (IDirectory dir : directory.getSubDirectories())
      {
        // Subdirectories are summed through IDirectory.getSize( true ), so recursion passes back
        // through the directory objects.
        size += dir.getSize( true );
      }
    }

    return size;
  }
  
  /**
   * {@inheritDoc}
   */
  @SystemPermission
  @Override
  public long getSize()
  {
    return getDeepSize( storageLocation );
  }
  
  /**
   * Recursively sums up the sizes of all files below the given directory.
   * 
   * @param location the directory to scan
   * @return the total size in bytes
   */
  private long getDeepSize( File location )
  {
    long size = 0;
    
    // Every entry that is not a plain file is treated as a folder and descended into.
    for( File file : location.listFiles() )
    {
      if( file.isFile() )
        size += file.length();
      else
        size += getDeepSize(file);
    }
    
    return size;
  }

  /**
   * {@inheritDoc}
   */
  @MethodPermission(type = PermissionConstants.FILE_ADD, target = "args[0].getParent()")
  @Privileged
  @Override
  public void createContents( IFile file,
                              InputStream stream )
    throws FileContentStoreException,
          VetoException
  {
    writeContents( file, stream );
  }

  /**
   * {@inheritDoc}
   */
  @MethodPermissions({
    @MethodPermission(type = PermissionConstants.FILE_CONTENTS_VIEW, target = "args[0]"),
    @MethodPermission(type = PermissionConstants.FILE_CONTENTS_EDIT, target = "args[1]")
  })
  @Override
  public void copyContents( IFile source,
                            IFile target )
    throws FileContentStoreException,
          VetoException,
          FileSystemException
  {
    // The source's read lock is held while its stream is copied, and the inner writeContents
    // closes that stream afterwards. So copying id 7 to id 9 holds the read lock on "7" and the
    // write lock on "9" at the same time.
    writeContents( target, getContents( source ) );
  }

  @MethodPermission(type = PermissionConstants.FILE_CONTENTS_EDIT, target = "args[0]")
  @Override
  public void writeContents( IFile file,
                             InputStream stream )
    throws FileContentStoreException
  {
    // The read-only check runs before any lock is fetched, so a refused write leaves the lock maps
    // unchanged.
    if( file.isReadOnly() )
      throw new ReadOnlyException( file );

    writeContents( toFile( file ), stream );
  }

  protected void writeContents( File file,
                                InputStream stream )
    throws FileContentStoreException
  {
    // The user count is raised here, outside the inner try, so that the outer finally always
    // lowers it again, even when the copy fails.
    ReadWriteLock diskLock = getReadWriteLock( file );

    try
    {
      Lock lock = diskLock.writeLock();

      OutputStream outputStream = null;

      try
      {
        lock.lock();

        // FileOutputStream creates the file or truncates existing content, so a write always
        // replaces the old content completely.
        outputStream = new FileOutputStream( file );

        if( logger.isDebugEnabled() )
        {
          logger.debug( "Writing stream contents to " + file );

          // The counting wrapper is added only when debug logging is on, because it exists only to
          // report the byte count.
          outputStream = new CountingOutputStream( outputStream );

          long copyStart = System.currentTimeMillis();

          IOUtils.copy( stream, outputStream );

          long copyFinish = System.currentTimeMillis();

          logger.debug( "Written " + ( (CountingOutputStream)outputStream ).getByteCount() + " bytes to " + file + " in " + ( copyFinish - copyStart ) + " ms" );
        }
        else
          IOUtils.copy( stream, outputStream );
      }
      catch( FileNotFoundException e )
      {
        throw new FileContentStoreException( e );
      }
      catch( IOException e )
      {
        throw new FileContentStoreException( e );
      }
      finally
      {
        // Both streams are closed on success and on failure, so this method takes ownership of the
        // caller's input stream.
        IOUtils.closeQuietly( stream );
        IOUtils.closeQuietly( outputStream );

        // The write lock is released before the user count, because tryReleaseReadWriteLock can
        // drop the entry only when it can take the write lock itself.
        lock.unlock();
      }
    }
    finally
    {
      tryReleaseReadWriteLock( file );
    }
  }

  protected InputStream readContents( final File file )
    throws FileContentStoreException
  {
    // The read lock is taken here and stays held after the method returns. It is released only
    // when the returned stream is closed.
    Lock lock = getReadWriteLock( file ).readLock();

    lock.lock();

    UnlockingInputStream stream = null;

    try
    {
      // The anonymous subclass makes closing the stream also lower the user count, matching the
      // count raised by getReadWriteLock above.
      stream =
        new UnlockingInputStream( file, lock )
        {
          @Override
          protected void unlock()
          {
            super.unlock();

            tryReleaseReadWriteLock( file );
          }
        };

      return stream;
    }
    catch( FileNotFoundException e )
    {
      throw new FileContentStoreException( e );
    }
    finally
    {
      // stream stays null only when opening the file failed, for example because no content exists
      // for the id. In that case no stream will ever release the lock, so it is released here.
      if( stream == null )
      {
        lock.unlock();

        tryReleaseReadWriteLock( file );
      }
    }
  }

  @MethodPermission(type = PermissionConstants.FILE_DELETE, target = "args[0]")
  @Override
  public void deleteContents( IFile file )
    throws FileContentStoreException,
          VetoException
  {
    deleteStorageFile( toFile( file ) );
  }

  protected long getStorageFileSize( File storageFile )
  {
    ReadWriteLock diskLock = getReadWriteLock( storageFile );

    try
    {
      Lock lock = diskLock.readLock();

      lock.lock();

      try
      {
        // File.length returns 0 for a missing file, so a file with no stored content reports size
        // 0.
        return storageFile.length();
      }
      finally
      {
        lock.unlock();
      }
    }
    finally
    {
      tryReleaseReadWriteLock( storageFile );
    }
  }

  protected void deleteStorageFile( File storageFile )
    throws FileContentStoreException
  {
    // A missing storage file is skipped silently, with no lock fetched and no exception thrown.
    if( storageFile.exists() )
    {
      ReadWriteLock diskLock = getReadWriteLock( storageFile );

      try
      {
        Lock lock = diskLock.writeLock();

        lock.lock();

        try
        {
          // A failed delete is reported as a localized FileContentStoreException while the write
          // lock is still held.
          if( !storageFile.delete() )
            throw new FileContentStoreException( KeywordConstants.EXCEPTION_FILE_COULD_NOT_REMOVED_FROM_STORE.getLocalized() );
        }
        finally
        {
          lock.unlock();
        }
      }
      finally
      {
        tryReleaseReadWriteLock( storageFile );
      }
    }
  }

  protected ReadWriteLock getReadWriteLock( File file )
  {
    ReadWriteLock result;

    // Lookup and count increment happen under one monitor, so a concurrent release cannot remove
    // the entry between this fetch and its use.
    synchronized( diskLocks )
    {
      result = diskLocks.get( file );

      if( result == null )
      {
        result = new ReentrantReadWriteLock();
        diskLocks.put( file, result );
      }

      Integer users = diskLockUsers.get( file );
      // Two threads reading the same file at once leave the count at 2 for that path.
      diskLockUsers.put( file, users == null ? 1 : users + 1 );
    }

    return result;
  }

  protected void tryReleaseReadWriteLock( File file )
  {
    ReadWriteLock diskLock;
    
    synchronized( diskLocks )
    {
      diskLock = diskLocks.get( file );

      Integer users = diskLockUsers.get( file );

      // With a count of 2, the count drops to 1 and the entry stays in the map. With a count of 1,
      // the count is removed and the method goes on to try dropping the lock.
      if( users != null && users > 1 )
      {
        diskLockUsers.put( file, users - 1 );
        return;
      }

      diskLockUsers.remove( file );
    }

    // The lock is null when no entry exists for the path, so there is nothing left to discard.
    if( diskLock == null )
      return;

    Lock lock = diskLock.writeLock();

    // Removes the map entry only when no thread holds the lock at this moment, shown by the write
    // lock being free, and no other caller has fetched it. Callers release their own lock before calling this, since a thread still
    // holding the read lock cannot take the write lock.
    if( !lock.tryLock() )
      return;

    // The count is checked again because another caller may have fetched the lock between the two
    // synchronized blocks. In that case the lock entry is kept.
    synchronized( diskLocks )
    {
      if( !diskLockUsers.containsKey( file ) )
        diskLocks.remove( file );
    }

    lock.unlock();
  }

  private File toFile( IFile file )
  {
    // For example, a file with id 42 is stored as files/42 under the data location.
    return new File( storageLocation, Integer.toString( file.getId() ) );
  }

  static class UnlockingInputStream
    extends FileInputStream
  {
    private final Lock lock;
    /**
     * This flag ensures that closing the stream twice releases the lock and the user count only
     * once.
     */
    private boolean unlocked;

    public UnlockingInputStream( File file,
                                 Lock lock )
      throws FileNotFoundException
    {
      super( file );

      this.lock = lock;
      this.unlocked = false;
    }

    @Override
    public void close()
      throws IOException
    {
      super.close();

      if( !unlocked )
      {
        unlocked = true;

        unlock();
      }
    }

    protected void unlock()
    {
      lock.unlock();
    }
  }
}
