package com.norvatro.plugins.filesystem.locking;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.locking.api.FileSystemLocker;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Default {@link FileSystemObjectLock} implementation
 * 
 */
public abstract class FileSystemObjectLockImpl<Type extends FileSystemObject> implements
		FileSystemObjectLock<Type>
{
	private int id;
	private Type object;
	private Date expirationDate;
	private boolean exclusive;
	private Entity owner;
	private String ownerContactInfo;
	private String externalId;
	private Date creationDate;

    /**
     * 50*365*24*60*60 = 1,576,800,000 still fits in an int, and the final 1000l makes the result
     * long: 1,576,800,000,000 ms. Moving the long literal later in a longer product could overflow
     * int first.
     */
    public static final long MAX_TIMEOUT = 50 * 365 * 24 * 60 * 60 * 1000l; //max 50 years
    public static final long DEFAULT_CREATION_LOCK_TIMEOUT = 50 * 365 * 24 * 60 * 60 * 1000l;
    public static final long DEFAULT_DELETION_LOCK_TIMEOUT = 50 * 365 * 24 * 60 * 60 * 1000l;
    /**
     * 60 * 1000 = 60,000 ms.
     */
    public static final long DEFAULT_UPDATE_LOCK_TIMEOUT = 60 * 1000; //default 1 minute
    
	/**
	 * Shared by all lock types in this class loader. It separates generated ids created in the
	 * same millisecond.
	 */
	private static AtomicLong COUNTER = new AtomicLong();

	/**
	 * Create empty lock
	 */
	protected FileSystemObjectLockImpl()
	{

	}

	/**
	 * Create lock
	 * 
	 * @param object file system object
	 * @param expirationDate expiration date
	 * @param exclusive exclusive or not
	 * @param owner owner
	 */
	protected FileSystemObjectLockImpl(Type object, Date expirationDate, boolean exclusive,
									   Entity owner)
	{
		this(object, expirationDate, exclusive, owner, null, null);
	}

	/**
	 * Create lock
	 * 
	 * @param object file system object
	 * @param expirationDate expiration date
	 * @param exclusive exclusive or not
	 * @param owner owner
	 * @param ownerContactInfo contact information
	 * @param externalId external identifier
	 */
	protected FileSystemObjectLockImpl(Type object, Date expirationDate, boolean exclusive,
									   Entity owner, String ownerContactInfo, String externalId)
	{
		this.object = object;
		this.expirationDate = expirationDate;
		this.exclusive = exclusive;
		this.owner = owner;
		this.ownerContactInfo = ownerContactInfo;
		// A generated id has the form "<currentTimeMillis>_<counter>", for example "…_3" for the
		// third generated id.
		if (externalId == null)
		{
			// Generate unique external id
			this.externalId = System.currentTimeMillis() + "_" + COUNTER.incrementAndGet();
		} else
		{
			this.externalId = externalId;
		}
		creationDate = new Date();
	}

	/**
	 * Get technical id
	 * 
	 * @return technical id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Get external id
	 * 
	 * @return external id
	 */
	public String getExternalId()
	{
		return externalId;
	}

	/**
	 * Get object being locked
	 * 
	 * @return object being locked
	 */
	public Type getObject()
	{
		return object;
	}

	/**
	 * Get expiration date
	 * 
	 * @return expiration date
	 */
	public Date getExpirationDate()
	{
		return expirationDate;
	}

	/**
	 * Extend expiration date
	 * 
	 * @param expirationDate new expiration date
	 */
	public void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	/**
	 * Is exclusive
	 * 
	 * @return exclusive
	 */
	public boolean isExclusive()
	{
		return exclusive;
	}

	/**
	 * Get owner
	 * 
	 * @return owner
	 */
	public Entity getOwner()
	{
		return owner;
	}

	/**
	 * Get owner contact information
	 * 
	 * @return contact information
	 */
	public String getOwnerContactInfo()
	{
		return ownerContactInfo;
	}

	/**
	 * Get creation date
	 * 
	 * @return creation date
	 */
	public Date getCreationDate()
	{
		return creationDate;
	}

	/**
	 * Get lock facility for this lock
	 * 
	 * @return lock facility
	 */
	public abstract FileSystemLocker<Type> getLockFacility();

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		// Equality uses only the technical id. Two locks whose id is still 0 compare equal
		// whatever object they lock.
		if (obj != null && obj instanceof FileSystemObjectLockImpl)
		{
			return FileSystemObjectLockImpl.class.cast(obj).id == this.id;
		}

		return false;

	}

	@Override
	public int hashCode()
	{
		return id;
	}

	@Override
	public String toString()
	{
		// Requires object, owner and expirationDate to be non-null. A null ownerContactInfo prints
		// as "null".
		StringBuffer b = new StringBuffer();
		if (this.exclusive)
		{
			b.append("EXCLUSIVE");
		} else
		{
			b.append("SHARED");
		}
		b.append(" [").append(this.id).append("]");
		b.append(" object: ").append(this.object.toString());
		b.append(", owner: ").append(this.owner.toString());
		b.append(", info: ").append(this.ownerContactInfo);
		b.append(", expires: ").append(expirationDate.toString());
		b.append(", external id: ").append(externalId);

		return b.toString();
	}

}
