package com.norvatro.assistant.comm.ws;

import com.norvatro.entity.beans.EntityBean;

/**
 * A workspace as the workspace service sends it. Two instances with the same id stand for the
 * same workspace, so lists and maps find a workspace again after a refresh.
 */
public class Workspace {

	private int id;
	private String name;
	private String description;
	private EntityBean owner;
	private int memberCount;
	private boolean startSpace;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the owner, or null when the caller may not see it.
	 */
	public EntityBean getOwner() {
		return owner;
	}

	public void setOwner(EntityBean owner) {
		this.owner = owner;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public boolean isStartSpace() {
		return startSpace;
	}

	public void setStartSpace(boolean startSpace) {
		this.startSpace = startSpace;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Workspace && ((Workspace) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
