package com.norvatro.plugins.filesystem.locking.util;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.vetoable.VetoException;

/**
 * Describes work to run under a lock on one object, together with the lock kind and lifetime
 * needed to take that lock.
 */
public interface LockingAction<Result> {
    /**
     * Check if this action requires an
     * exclusive lock, otherwise a shared
     * lock is sufficient.
     * @return <code>true</code> if an exclusive
     * lock is required, <code>false</code>
     * otherwise.
     */
    public boolean isExclusive();

    /**
     * Get the time for which a temporary lock
     * is to be held, counted from its creation.
     * @return The timeout in ms.
     */
    public long getTimeout();

    /**
     * Check if the generated lock is inheritable.
     * @return <code>true</code> if the lock is inheritable.
     */
    public boolean isInheritable();
    
    /**
     * Get the object to lock.
     * @return The object.
     */
    public FileSystemObject getObject();
    
    /**
     * FileSystemLockUtils calls this under a suitable lock. It releases any temporary lock
     * afterwards, whether run returns or throws.
     */
    public Result run() throws FileSystemException, VetoException;
}
