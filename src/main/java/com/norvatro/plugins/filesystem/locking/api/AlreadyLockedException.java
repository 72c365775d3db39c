/*
 * Checked file-system exception for a mount, folder or file that already holds a lock; the
 * constructors differ only in how the object's kind and name get into the message.
 */
package com.norvatro.plugins.filesystem.locking.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;

public class AlreadyLockedException extends FileSystemException {
    /**
     * Calls getName on the mount directly, so mount must not be null.
     */
    public AlreadyLockedException( IMount mount ){
        super("The mount (" + mount.getName() + ") has already been locked.");
    }

    public AlreadyLockedException( IDirectory directory ){
        super("The folder (" + directory.getName() + ") has already been locked.");
    }

    public AlreadyLockedException( IFile file ){
        super("The file (" + file.getName() + ") has already been locked.");
    }

    /**
     * Uses the folder wording when checkedClass is IDirectory or a subtype; any other class gets
     * the file wording.
     */
    public AlreadyLockedException( Class<? extends FileSystemObject> checkedClass, String name ){
        super( IDirectory.class.isAssignableFrom( checkedClass ) ? "The folder (" + name + ") has already been locked."
                : "The file (" + name + ") has already been locked." );
    }

}
