/*
 * An exception in the file system exception hierarchy that also carries the file system object it
 * concerns. Each constructor passes its message and/or cause to the superclass and keeps the
 * object as given, which getFile then returns.
 */
package com.norvatro.assistant.filesystem.store.local;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

public class LocalFileLockedException extends FileSystemException
{
    /**
     * Stored without a null check.
     */
    private final FileSystemObject file;
    
    public LocalFileLockedException(String message, FileSystemObject file, Exception cause)
    {
        super(message, cause);
        
        this.file = file;
    }
    
    public LocalFileLockedException(String message, FileSystemObject file)
    {
        super(message);
        
        this.file = file;
    }
    
    public LocalFileLockedException(Throwable cause, FileSystemObject file)
    {
        super(cause);
        
        this.file = file;
    }

    /**
     * Allows retrieval of the file that led to the exception.
     */
    public FileSystemObject getFile()
    {
        return file;
    }
}
