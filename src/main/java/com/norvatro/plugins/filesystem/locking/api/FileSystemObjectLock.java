package com.norvatro.plugins.filesystem.locking.api;

import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.plugins.filesystem.api.FileSystemObject;

import java.util.Date;

/**
 * Interface for locks held on resources present in the file system, typically means that files or folders can be
 * locked. Locks have a timeout period, a default, and can be updated by enabling the lock to be updated by agents
 * interested. The expiration date is in terms of a designated timestamp, so the thread doing the checking cannot mess
 * with the order of locks because of system time issues.
 */
public interface FileSystemObjectLock<Type extends FileSystemObject> extends IDomainObject, IOwnable {

    // 50 years of 365 days, in milliseconds
    long MAX_TIMEOUT = 1576800000000L;
    /**
     * Creation and deletion locks default to the fifty-year maximum, 50 * 365 * 24 * 3600 * 1000 =
     * 1576800000000 ms, while update locks default to one minute. Adding the maximum to the
     * current epoch time still fits easily in a long, whose limit is about 9.2e18.
     */
    long DEFAULT_CREATION_LOCK_TIMEOUT = MAX_TIMEOUT;
    long DEFAULT_DELETION_LOCK_TIMEOUT = MAX_TIMEOUT;
    // one minute, in milliseconds
    long DEFAULT_UPDATE_LOCK_TIMEOUT = 60000L;

    /**
     * @return String identifier for the lock
     */
    String getExternalId();

    /**
     * @return The object the timed lock is for.
     */
    Type getObject();

    /**
     * @return The date and time at which the lock expires
     */
    Date getExpirationDate();

    /**
     * Set the closeTime for this lock, should be in the future, otherwise close time will be set as the limit of the
     * lock. Thereby making the lock invalid. Setting the close time to null will restore the lock to a max timeout
     * lock.
     *
     * @param closeTime
     *            Normally future date is used, the date for the times
     */
    void setExpirationDate( Date closeTime );

    /**
     * @return True, if the lock is exclusive to the owner. A blocking lock.
     */
    boolean isExclusive();

    /**
     * @return The contact information for the creator of the lock (phone, email, etc), can be empty does not have to
     *         be of a specific format
     */
    String getOwnerContactInfo();

    /**
     * The creation date for the lock, further asserting where in the order this lock will be checked/managed
     *
     * @return A date type
     */
    Date getCreationDate();

    /**
     * @return The locker that can be used to parse locks
     */
    FileSystemLocker<Type> getLockFacility();

}
