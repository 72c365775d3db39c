package com.norvatro.services.ws.file.locking.beans;

import java.util.Date;

/**
 * A lock on a file system object as the locking web service sends it; the owner is given by
 * display name.
 */
public class FileSystemObjectLockBean {

	private int id;
	private String externalId;
	private boolean exclusive;
	private Date creationDate;
	private Date expirationDate;
	private String owner;
	private String ownerContactInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerContactInfo() {
		return ownerContactInfo;
	}

	public void setOwnerContactInfo(String ownerContactInfo) {
		this.ownerContactInfo = ownerContactInfo;
	}
}
