/*
 * Uploads one local file into a file system container as a SwingWorker. doInBackground creates the
 * file entry through a wrapped callback, then writes the content through the local store's unique
 * copy of that file. The bytes are read through an inner stream that publishes each count read,
 * and process adds those counts to the tracker. cancelUpload sets a flag that the stream checks on
 * every read, so the transfer stops at the next read with a CancelledException, which
 * doInBackground turns into a reported failure.
 */
package com.norvatro.assistant.ui.filesystem.dialog.upload;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.filesystem.FileSystemCacheManager;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.filesystem.store.local.LocalStore;
import com.norvatro.assistant.ui.filesystem.dialog.transfer.FileTransferTracker;
import com.norvatro.services.ServiceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

public class UploadFileWorker extends SwingWorker<Void, Integer>
{
    private static Logger logger = Logger.getLogger( UploadFileWorker.class );
    
    private final FileSystemContainerObject container;
    private final File file;
    private final FileTransferTracker tracker;
    private final CreateFileCallback callback;
    
    /**
     * Volatile because cancelUpload sets it from another thread while the worker thread reads it
     * in the stream.
     */
    private volatile boolean cancelled = false;
    
    public UploadFileWorker( FileSystemContainerObject container, File file, FileTransferTracker tracker, CreateFileCallback callback )
    {
        this.container = container;
        this.file = file;
        this.tracker = tracker;
        this.callback = callback;
    }
    
    @Override
    protected Void doInBackground() throws Exception
    {
        FileSystemFileObject fsfo = null; 
        
        // Opened before the try, so a missing file fails at once, and the finally closes the
        // stream on every path after that.
        FileInputStream fis = new FileInputStreamWrapper( file );
        try
        {
        ListenWrapperCreateFileCallback callbackWrapper = new ListenWrapperCreateFileCallback( callback );
        
        String fileName = file.getName();

        fsfo = container.createFile( fileName, callbackWrapper );

        // An ignored file is recorded as failed in the tracker and nothing is written.
        if( callbackWrapper.isIgnored() )
        {
            return fail();
        }

        if( fsfo == null )
        {
            throw new FileSystemException( "Failed to create file " + fileName );
        }

        // write the content through the local unique copy of the file
        LocalStore localStore = Assistant.getInstance().getFileSystemServiceLocator().getLocalStore();
        // Content goes to the local store's unique file for the created object, not to fsfo
        // itself.
        FileSystemFileObject uniqueFile = localStore.getUniqueFile( fsfo );
        boolean exists = uniqueFile.exists();

        // A copy that already exists and is locked is refused before any byte is read.
        if( exists && uniqueFile.isLocked() )
        {
            throw new FileSystemLockConflictException( "The file is already locked.", uniqueFile );
        }

        try
        {
            uniqueFile.setContent( fis, callbackWrapper.isOverwrite() );
        }
        catch( Exception e )
        {
            // Only a file this upload created is deleted after a failed write; an existing file is
            // left alone. An error while deleting is only logged so the original error is kept.
            if( !exists )
            {
                try
                {
                    uniqueFile.delete();
                }
                catch( Exception e1 )
                {
                    logger.error( e1 );
                }
            }
            // A cancellation found anywhere in the cause chain is reported as a failed transfer
            // instead of being rethrown.
            if( !CancelledException.isCauseCancelledException( e ) )
            {
                throw e;
            }
            else
            {
                fail();
            }
        }

        // A copy that has never been opened is dropped from the local store once uploaded, and the
        // uploaded file is then purged from the cache either way.
        if( !uniqueFile.getMetaData().isEverOpened() )
        {
            localStore.remove( uniqueFile );
        }
        // clear the uploaded file from the cache
        FileSystemCacheManager fsCacheManager = ServiceLocator.getService( FileSystemCacheManager.class );
        fsCacheManager.purge( uniqueFile );

        return null;
        }
        finally
        {
            fis.close();
        }
    }
    
    private Void fail()
    {
        tracker.transferFailed( file.getName() );
        return null;
    }
    
    /**
     * Runs on the event dispatch thread with the counts published since the last call. For
     * example, the chunks 4096, 4096 and 1200 add 9392 bytes to the tracker.
     */
    @Override
    protected void process( List<Integer> chunks )
    {
        for( Integer l : chunks )
        {
            tracker.addBytesTransferred( l );
        }
    }
    
    /**
     * cancel(false) does not interrupt the worker thread, so the cancelled flag checked in the
     * stream is what actually ends a running transfer.
     */
    public void cancelUpload() throws ExecutionException
    {
        cancelled = true;
        cancel( false );
    }
    
    /**
     * Hooks progress and cancellation into the stream that setContent consumes.
     */
    private class FileInputStreamWrapper extends FileInputStream
    {
        public FileInputStreamWrapper( File file ) throws FileNotFoundException
        {
            super( file );
        }

        @Override
        public int read() throws IOException
        {
            if( cancelled )
            {
                throw new CancelledException( "File upload cancelled." );
            }
            
            int read = super.read();
            
            // End of stream (-1) publishes nothing; each byte read counts as 1.
            if( read >= 0 )
            {
                publish( 1 );
            }
            return read;
        }

        @Override
        public int read( byte[] b, int off, int len ) throws IOException
        {
            if( cancelled )
            {
                throw new CancelledException( "File upload cancelled." );
            }
            
            int read = super.read( b, off, len );
            
            // Only positive counts are published, so a zero-length or end-of-stream read adds
            // nothing to progress.
            if( read > 0 )
            {
                publish( read );
            }
            return read;
        }
    }
}
