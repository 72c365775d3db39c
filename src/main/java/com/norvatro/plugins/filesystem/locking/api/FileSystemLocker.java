package com.norvatro.plugins.filesystem.locking.api;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.vetoable.VetoException;

import java.util.Collection;
import java.util.List;

/**
 * Interface for an object that allows locking of file system objects. It is capable of monitoring and enforcing
 * locks, but the locking facility objects must add locks and remove locks, and configure the monitor. Locks are
 * initiated via a call to createLock, thereafter they can be maintained by the lock reference returned or by calling
 * removeLock / getLocks. A removeLock can be used to release the lock before the end of its expected transaction.
 * Locking objects must provide a way to initiate locks, they can use the time lock created by the lock object to
 * determine when the lock expires, and if the object is locked.
 */
public interface FileSystemLocker<Type extends FileSystemObject> {

    /**
     * Initializes the monitoring for the object, the type of object being managed by the facility should be passed
     * in to provide granularity.
     *
     * @param objType
     *            The type of object passed in, use File.class or Directory.class for example
     */
    void initialize( Class<? extends FileSystemObject> objType );

    /**
     * Stops the monitoring for the file system being managed, this will stop all active threads that are monitoring
     * for timeout of the locks within the facility, and allow the entire facility to shut down properly.
     */
    void stop();

    // Interface methods
    /**
     * Synchronous method that checks the facility to see if a lock exists with the identifier provided.
     *
     * @param externalId
     *            The identifier for the timed lock in question
     * @return A reference that details the timed lock
     * @throws NoSuchLockException
     *             A lock cannot be found for the passed in id
     */
    FileSystemObjectLock<Type> getLockByExternalId( String externalId ) throws NoSuchLockException;

    /**
     * Synchronous method that checks the facility to see if a lock exists to the resource provided, a null will be
     * returned if there is no lock. All timedLocks are returned for the resource passed in.
     *
     * @param checkedResource
     *            The resource that is being checked for existing locks that are held for it. This should be a file
     *            place holder, the folder, or the mount object. The type of the object passed controls the
     *            granularity of the lock to be returned. The object can be thought of as a node on a tree that is
     *            locked by a cascading manner down onto any child node objects.
     * @param includeRecursive
     *            Get recursive locks from parent nodes on the tree
     * @return A timedLock reference that details the timed lock if one exists for the resource (null if no lock
     *         exists)
     */
    FileSystemObjectLock<FileSystemObject>[] getLocks( Type checkedResource, boolean includeRecursive );

    /**
     * Checks to see if the lock is held for the resource and type of lock passed, will throw an exception if not.
     * Requires that the user doing the check is the user that holds the lock.
     *
     * @param checkedResource
     *            The resource that is being checked for existing lock. This should be a file place holder, the
     *            folder, or the mount object. The type of the object passed controls the granularity of the lock to
     *            be checked. The object can be thought of as a node on a tree that is locked by a cascading manner
     *            down onto any child node objects.
     * @param checkExclusive
     *            Checks lock as an exclusive lock
     * @throws FileSystemException
     *             Lock cannot be found on the resource to the current user. Note: This method is only responsible
     *             for checking against this resource, granularity (whether a blocking lock exists on a parent), is
     *             determined by the object type of the resource passed in.
     */
    void checkHoldsLock( Type checkedResource, boolean checkExclusive ) throws FileSystemException;

    /**
     * Checks to see if the lock is held by the user passed for the resource and type of lock passed, will throw
     * an exception if not. Specifically allows lock holder to be checked.
     *
     * @param checkedResource
     *            The resource that is being checked for existing locks. This should be a file place holder, the
     *            folder, or the mount object. The type of the object passed controls the granularity of the lock to
     *            be checked. The object can be thought of as a node on a tree that is locked by a cascading manner
     *            down onto any child node objects.
     * @param checkExclusive
     *            Checks lock as an exclusive lock
     * @param lockHolder
     *            The lock holder (user) that is checked against
     * @throws FileSystemException
     *             Lock cannot be found on the resource to the current user or the owner does not match. Note:
     *             This method is only responsible for checking against this resource, granularity (whether a
     *             blocking lock exists on a parent), is determined by the object type of the resource passed in.
     */
    void checkHoldsLock( Type checkedResource, boolean checkExclusive, User lockHolder ) throws FileSystemException;

    /**
     * @param checkedResource
     *            The resource that is being checked for existing locks. This should be a file place holder, the
     *            folder, or the mount object. The type of the object passed controls the granularity of the lock to
     *            be checked. The object can be thought of as a node on a tree that is locked by a cascading manner
     *            down onto any child node objects.
     * @param checkExclusive
     *            Checks lock as an exclusive lock
     * @return True, if a lock is held on the resource by the current user or someone else.
     */
    boolean holdsLock( Type checkedResource, boolean checkExclusive );

    /**
     * Get the lock for the resource passed in and test whether the locking user matches the one passed in.
     *
     * @param checkedResource
     *            The resource that is being checked for existing locks. This should be a file place holder, the
     *            folder, or the mount object. The type of the object passed controls the granularity of the lock to
     *            be checked. The object can be thought of as a node on a tree that is locked by a cascading manner
     *            down onto any child node objects.
     * @param checkExclusive
     *            Checks lock as an exclusive lock
     * @param lockHolder
     *            The lock holder (user) that is checked against
     * @return True, if the lock exists and its owner matches the user passed in
     */
    boolean holdsLock( Type checkedResource, boolean checkExclusive, User lockHolder );

    /**
     * Checks to see if the lock currently exists for the resource passed in, does not check owner.
     *
     * @param checkedResource
     *            The resource that is being checked for existing locks. This should be a file place holder, the
     *            folder, or the mount object. The type of the object passed controls the granularity of the lock to
     *            be checked. The object can be thought of as a node on a tree that is locked by a cascading manner
     *            down onto any child node objects.
     * @return True, if a lock is held on the resource
     */
    boolean isLocked( Type checkedResource );

    /**
     * All locks should be removed. This is usually only used per mount, but this method does not interpret whether
     * or not that is the case.
     */
    void removeLocks( Type root ) throws VetoException;

    /**
     * Attempts to create a timed lock for the resource given, if an existing lock does not
     * already exist. Once the lock is created it must be kept alive by a controlling object, so as to decide when
     * that lock can be released.
     *
     * @param timedLock
     *            The timedLock to create for this object
     * @param interceptorDisabled
     *            Whether or not the locks publisher actions should be invoked, used by controlling locker to manage
     *            recursion of locks
     * @throws AlreadyLockedException
     *             The lock already existed before the attempted creation
     * @throws LockConflictException
     *             The user has a lock on a folder higher up the folder tree for containing this folder (and is
     *             therefore already locked), or a user added this lock which blocks access to part or all of the
     *             resource locked (throws creation exception)
     */
    void createLock( FileSystemObjectLock<Type> timedLock, boolean interceptorDisabled ) throws AlreadyLockedException, LockConflictException, FileSystemException, VetoException;

    /**
     * Gets a list of all resources that are locked by the lock facility for the type of lock provided. Resources
     * that are already locked will not be contained in the returned list, if the lock already resides on one of the
     * parents of said resources.
     *
     * @param lock
     *            The lock being queried
     * @return A list of all the resource currently locked by the facility for the lock in question, they will only
     *         be contained in the list if the parents are not locked.
     */
    List<FileSystemObject> getContainedResources( FileSystemObjectLock<Type> lock );

    /**
     * From the objects passed in, those that are currently locked through parents or grandparents being locked are
     * returned in list form.
     *
     * @param referenceLock
     *            The reference lock to check against
     * @param dryRun
     *            Whether or not to actually do the update action, or simply provide the modified lock and see what
     *            would happen if that action were taken
     * @return The return is a list of resources that are currently locked
     */
    List<FileSystemObject> getConflictingResources( DirectoryLock referenceLock, boolean dryRun );

    /**
     * Goes through the list of locks and returns the locks which would conflict with the passed lock if it were to
     * be exclusive and recursive.
     *
     * @param referenceLock
     *            The reference lock to check against
     * @param dryRun
     *            Whether or not to actually do the update action, or simply provide the modified lock and see what
     *            would happen if that action were taken
     * @return The list of locks passed in that will prevent the blocklock's functionality.
     */
    Collection<FileSystemObjectLock> getConflictingLocks( DirectoryLock referenceLock, boolean dryRun );

    /**
     * For a provided lock, verify that the resource lock has not expired, if so, renew the lock for the time period
     * again. Fires observers so that the changed lock is propagated throughout the lock tree.
     *
     * @param timedLock
     *            The timedLock at hand
     */
    void refreshLock( FileSystemObjectLock<Type> timedLock );

    /**
     * Removes the lock and updates the index to remove the pathway(s) established. Fires observers so that the
     * changed lock is propagated throughout the lock tree.
     *
     * @param timedLock
     *            The timedLock at hand
     * @throws VetoException
     */
    void removeLock( FileSystemObjectLock<Type> timedLock ) throws VetoException;

    /**
     * Removes all locks passed in.
     *
     * @param locks
     *            The locks to remove
     * @throws VetoException
     */
    void removeLocks( Collection<FileSystemObjectLock> locks ) throws VetoException;

    /**
     * @return the current number of locks at the facility.
     */
    int countLocks();

}
