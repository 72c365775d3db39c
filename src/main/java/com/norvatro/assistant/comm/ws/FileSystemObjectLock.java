package com.norvatro.assistant.comm.ws;

import java.util.Calendar;

/**
 * A lock on a server file as the file locking service sends it; the owner is a display name.
 */
public class FileSystemObjectLock {

	private int id;
	private String externalId;
	private boolean exclusive;
	private Calendar creationDate;
	private Calendar expirationDate;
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

	public Calendar getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Calendar creationDate) {
		this.creationDate = creationDate;
	}

	public Calendar getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Calendar expirationDate) {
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
