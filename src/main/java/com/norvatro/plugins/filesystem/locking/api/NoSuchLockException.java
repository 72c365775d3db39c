/*
 * Checked exception for an external id that matches no lock; the message repeats the id.
 */
package com.norvatro.plugins.filesystem.locking.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;

public class NoSuchLockException extends FileSystemException {
    public NoSuchLockException( String externalId ){
        super("The requested lock (" + externalId + ") does not exist.");
    }
}
