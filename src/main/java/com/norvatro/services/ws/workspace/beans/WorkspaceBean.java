package com.norvatro.services.ws.workspace.beans;

import com.norvatro.entity.beans.EntityBean;

/**
 * A workspace as the workspace web service sends it. Description, owner and member count are
 * empty when the caller may not see them.
 */
public class WorkspaceBean {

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
}
