package com.norvatro.services.ws.workspace.beans;

import java.util.Date;
import java.util.List;

/**
 * What a workspace means to one user (the entity): when the user last opened it and the display
 * names of the user's roles in it.
 */
public class PersonalWorkspaceInfo {

	private int entityId;
	private int workspaceId;
	private Date lastOpened;
	private List<String> roles;

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public int getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(int workspaceId) {
		this.workspaceId = workspaceId;
	}

	public Date getLastOpened() {
		return lastOpened;
	}

	public void setLastOpened(Date lastOpened) {
		this.lastOpened = lastOpened;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}
}
