package com.norvatro.assistant.comm.ws;

import java.util.Calendar;

/**
 * What a workspace means to the current user: when the user last opened it and the display names
 * of the user's roles in it.
 */
public class PersonalWorkspaceInfo {

	private int entityId;
	private int workspaceId;
	private Calendar lastOpened;
	private Object[] roles;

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

	/**
	 * @return when the user last opened the workspace, or null if never.
	 */
	public Calendar getLastOpened() {
		return lastOpened;
	}

	public void setLastOpened(Calendar lastOpened) {
		this.lastOpened = lastOpened;
	}

	public Object[] getRoles() {
		return roles;
	}

	public void setRoles(Object[] roles) {
		this.roles = roles;
	}
}
