package com.norvatro.entity.beans;

/**
 * A unit as the web services and the directory synchronization pass it.
 */
public class UnitBean extends EntityBean {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
