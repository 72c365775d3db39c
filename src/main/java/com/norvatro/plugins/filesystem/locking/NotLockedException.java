/*
 * Unchecked file-system exception raised when a mount, folder or file should be locked and is not;
 * each constructor builds a message naming the object.
 */
package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.FileSystemRuntimeException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.IMount;

public class NotLockedException extends FileSystemRuntimeException {
    /**
     * A null mount is reported as unknown, while the folder and file constructors call getName
     * directly, so their arguments must not be null.
     */
    public NotLockedException( IMount mount ){
        super("The mount (" + ( mount == null ? "unknown" : mount.getName() ) + ") has not been locked.");
    }

    public NotLockedException( IDirectory directory ){
        super("The folder (" + directory.getName() + ") has not been locked.");
    }

    public NotLockedException( IFile file ){
        super("The file (" + file.getName() + ") has not been locked.");
    }

    /**
     * Uses the folder wording when checkedClass is IDirectory or a subtype, and the file wording
     * for every other class.
     */
    public NotLockedException( Class<? extends FileSystemObject> checkedClass, String name ){
        super( IDirectory.class.isAssignableFrom( checkedClass ) ? "The folder (" + name + ") has not been locked."
                : "The file (" + name + ") has not been locked." );
    }
}
