package com.norvatro.assistant.filesystem.afs.api;

import com.norvatro.assistant.security.api.Secured;

import java.beans.PropertyChangeListener;

/**
 * Abstract representation of an object in a file system.
 * Nodes are either files or directories.
 *
 * @see FileSystemContainerObject
 * @see FileSystemFileObject
 */
public interface FileSystemObject extends Secured {
    /**
     * Property name matching getName and setName; as an interface field it is implicitly public
     * static final.
     */
    String PROPERTY_NAME = "name";

    /**
     * Returns the container that holds this object.
     *
     * @return containing parent or null if object has no parent (e.g. root node)
     */
    FileSystemContainerObject getParent();

    /**
     * Returns the root object of this object's file system.
     *
     * @return the root object
     * @see #getParent()
     */
    FileSystemRootObject getRoot();


    /**
     * Returns the identifier for this node.
     * The identifier is assigned by the file system that handles this file system object.
     *
     * @return the identifier
     * @throws FileSystemException
     */
    String getIdentifier() throws FileSystemException;

    /**
     * A free text describing this node.
     *
     * @return the description
     * @throws FileSystemException
     */
    String getDescription() throws FileSystemException;


    /**
     * Returns the node's name.
     *
     * @return name
     */
    String getName();

    /**
     * Sets the object's name if the file system allows to rename.
     * Once renamed it might change the object's identity, depending on the implementation.
     *
     * @param value the new name for this node
     * @throws FileSystemException if the file system does not allow to rename objects
     */
    void setName(String value) throws FileSystemException;

    /**
     * Registers a listener for file system events.
     *
     * @param listener listener to register
     * @see #removePropertyChangeListener(PropertyChangeListener)
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a listener for file system events.
     *
     * @param listener listener to remove
     * @see #addPropertyChangeListener(PropertyChangeListener)
     */
    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Checks if the object is locked.
     *
     * @return true if the object is locked
     */
    boolean isLocked() throws FileSystemException;

    /**
     * Returns the current lock on the object
     *
     * @return lock information
     */
    FileSystemLockInfo getLockInfo() throws FileSystemException;

    /**
     * Checks whether the given token is among the lock tokens of this object.
     *
     * @param currentToken lock token to check
     * @return true if the token is contained in the lock token list of this object
     */
    boolean hasLockToken(String currentToken) throws FileSystemException;

    /**
     * Checks whether the current user holds a lock on this object.
     *
     * @return true if the current user has a lock token
     */
    boolean isLockedByCurrentUser() throws FileSystemException;

    /**
     * Removes this object from the file system.
     */
    void delete() throws FileSystemException;

    /**
     * Requests a new lock for this object.
     *
     * @param timeoutSeconds timeout in seconds
     * @return lock object that can be used for further operations
     * @throws FileSystemException if the object could not be locked
     */
    FileSystemLockObject lock(int timeoutSeconds) throws FileSystemException, FileSystemLockConflictException;

    /**
     * Unlocks an existing object lock.
     *
     * @param lockToken lock token to unlock
     * @throws FileSystemException if the object could not be unlocked
     */
    void unlock(String lockToken) throws FileSystemException;

    /**
     * Returns the path of this object.
     *
     * @return the path.
     */
    String getPath();

    /**
     * Checks whether this object exists.
     *
     * @return false in case the object is deleted, otherwise true
     * @throws FileSystemException
     */
    boolean exists() throws FileSystemException;


    /**
     * Moves this object into a folder of the filesystem
     */
    void move(FileSystemContainerObject containerObject, boolean isCopy) throws FileSystemException;
}
