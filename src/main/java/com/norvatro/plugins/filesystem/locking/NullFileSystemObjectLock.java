package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Date;

/**
 * This class represents a lock on a not yet existing
 * resource with a given name in a directory. It is owned
 * by a single user.
 */
public class NullFileSystemObjectLock extends FileSystemObjectLockImpl {
    /**
     * Together with name, this identifies the locked resource, since no object exists yet to refer
     * to.
     */
    private IDirectory directory;
    private String name;

    /**
     * Default constructor.
     */
    public NullFileSystemObjectLock() {
        // Directory and name stay null with this constructor, and toString fails until they are
        // set.
        super();
    }

    /**
     * Create a new null resource lock object.
     * @param directory The directory in which the null
     * resource lock should be created.
     * @param name The name of the corresponding null
     * resource.
     * @param expirationDate The time when the lock
     * should expire.
     * @param exclusive <code>true</code> for an
     * exclusive lock, <code>false</code> for a shared
     * lock.
     * @param owner The owner of the lock.
     * @param ownerContactInfo The contact info of the
     * lock holder.
     * @param externalId If this lock is associated
     * with an external system object, its identifier
     * should be specified here.
     */
    public NullFileSystemObjectLock(IDirectory directory, String name, Date expirationDate,
            boolean exclusive, Entity owner, String ownerContactInfo, String externalId) {
        // The locked object is passed as null because the resource does not exist yet. Directory
        // and name identify it instead.
        super(null, expirationDate, exclusive, owner, ownerContactInfo, externalId);
        this.directory = directory;
        this.name = name;
    }

    /**
     * Create a new null resource lock object.
     * @param directory The directory in which the null
     * resource lock should be created.
     * @param name The name of the corresponding null
     * resource.
     * @param expirationDate The time when the lock
     * should expire.
     * @param exclusive <code>true</code> for an
     * exclusive lock, <code>false</code> for a shared
     * lock.
     * @param owner The owner of the lock.
     */
    public NullFileSystemObjectLock(IDirectory directory, String name, Date expirationDate, boolean exclusive, Entity owner) {
        // Same as above, but without contact info or an external id.
        super(null, expirationDate, exclusive, owner);
        this.directory = directory;
        this.name = name;
    }

    /**
     * Get the directory in which this lock is
     * maintained.
     * @return The directory.
     */
    public IDirectory getDirectory() {
        return directory;
    }

    /**
     * Get the name of the object this lock
     * belongs to.
     * @return The name of the object.
     */
    public String getName() {
        return name;
    }

    @Override
    public NullFileSystemLocker getLockFacility() {
        // The locker is looked up through the service locator on every call, so the lock reaches
        // whichever locker is currently registered.
        return NullFileSystemLocker.getInstance();
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        if (isExclusive()) b.append("EXCLUSIVE");
        else b.append("SHARED");
        b.append(" null-resource lock [").append(getId()).append("]");
        // Directory, owner and expiration date must be non-null here, or toString throws.
        b.append(" directory: ").append(directory.toString());
        b.append(", name: ").append(name);
        b.append(", owner: ").append(getOwner().toString());
        b.append(", info: ").append(getOwnerContactInfo());
        b.append(", expires: ").append(getExpirationDate().toString());
        b.append(", external id: ").append(getExternalId());
        return b.toString();
    }
}
