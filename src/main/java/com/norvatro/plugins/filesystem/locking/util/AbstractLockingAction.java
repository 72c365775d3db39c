/*
 * Holds the settings a LockingAction reports (target object, exclusiveness, timeout in ms and
 * inheritability), fixed at construction, so subclasses only supply run;
 * FileSystemLockUtils.doLocked reads them to decide which temporary lock to create.
 */
package com.norvatro.plugins.filesystem.locking.util;

import com.norvatro.plugins.filesystem.api.FileSystemObject;

public abstract class AbstractLockingAction<Result> implements LockingAction<Result> {
    private FileSystemObject object;
    private boolean exclusive;
    /**
     * Milliseconds added to the current time to get the expiration date of a temporary lock.
     */
    private long timeout;
    private boolean inheritable;
    
    public AbstractLockingAction(FileSystemObject object, boolean exclusive, long timeout) {
        // Defaults inheritable to true; use the four-argument form for a non-inheritable directory
        // lock.
        this(object, exclusive, timeout, true);
    }
    
    public AbstractLockingAction(FileSystemObject object, boolean exclusive, long timeout, boolean inheritable) {
        this.object = object;
        this.exclusive = exclusive;
        this.timeout = timeout;
        this.inheritable = inheritable;
    }
    
    @Override
    public boolean isExclusive() {
        return exclusive;
    }
    
    @Override
    public long getTimeout() {
        return timeout;
    }
    
    @Override
    public FileSystemObject getObject() {
        return object;
    }
    
    @Override
    public boolean isInheritable() {
        return inheritable;
    }
}
