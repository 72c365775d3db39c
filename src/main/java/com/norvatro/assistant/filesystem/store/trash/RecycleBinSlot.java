/*
 * Data holder for a recycle-bin slot's id, reason and creation date; its setters are
 * package-private, so only code in this package, such as RecycleBin, can fill them.
 */
package com.norvatro.assistant.filesystem.store.trash;

import java.util.Date;

class RecycleBinSlot {
	
	private String id;
	
	private RecycleReason reason;
	
	private Date creationDate;

	public String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	public RecycleReason getReason() {
		return reason;
	}

	void setReason(RecycleReason reason) {
		this.reason = reason;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	
	
}
