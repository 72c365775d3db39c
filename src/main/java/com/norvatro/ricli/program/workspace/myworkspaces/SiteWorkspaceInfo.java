/*
 * Lists the columns the workspace overview can show; each constant uses its own name() as id, none
 * is orderable or searchable, and none reports a data class.
 */
package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.ricli.components.item.ItemField;

public enum SiteWorkspaceInfo implements ItemField {
	NAME,
	IMAGE,
	TYPE,
	IS_START_WORKSPACE_ICON,
	OWNER,
	MEMBER_COUNT,
	DESCRIPTION,
	LAST_OPENED_BY_CURRENT_USER;

	@Override
	public String getId() {
		return name();
	}

	@Override
	public boolean isOrderable() {
		return false;
	}

	@Override
	public boolean isSearchable() {
		return false;
	}

	@Override
	public DataClass getDataClass() {
		return null;
	}

}
