package com.norvatro.entity.beans;

/**
 * A group as the web services and the directory synchronization pass it.
 */
public class GroupBean extends EntityBean {

	private String description;
	private int shareMode;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * One of the share mode constants of ITriStateShareable.
	 */
	public int getShareMode() {
		return shareMode;
	}

	public void setShareMode(int shareMode) {
		this.shareMode = shareMode;
	}
}
