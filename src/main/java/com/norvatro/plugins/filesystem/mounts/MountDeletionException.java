/*
 * Mount exception with a fixed message that keeps the deletion failure as its cause.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.plugins.filesystem.mounts.api.MountException;

public class MountDeletionException extends MountException {
    public MountDeletionException( Throwable e ){
        super("Mount deletion failed.", e );
    }
}
