/*
 * Gives update steps helpers that add a permission row for every role and set a permission's
 * status for chosen roles, all through SQL on wis_roles_entries.
 */
package com.norvatro.update.util;

import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.StringListBuilder;

import java.sql.SQLException;

public abstract class AbstractRolePermissionUpdate extends WisUpdateAdapter
{
	protected void enableForRoles(int permissionId, int[] roles) throws SQLException
	{
		setStatusForRoles(permissionId, roles, 1);
	}

	protected void createEnabledPermission(int... permissionIds) throws SQLException
	{
		createPermission(1, permissionIds);
	}

	protected void createUndefinedPermission(int... permissionIds) throws SQLException
	{
		createPermission(0, permissionIds);
	}

	private void setStatusForRoles(int permissionId, int[] roles, int status) throws SQLException
	{
		// An empty role list returns before any SQL is built, since an empty IN () list would not
		// be valid.
		if (roles.length == 0) return;

		StringListBuilder slb = new StringListBuilder(", ");
		for (int roleId : roles)
		{
			slb.append(Integer.toString(roleId));
		}

		// Example: permission 5 with roles {2, 3} and status 1 gives UPDATE wis_roles_entries SET
		// wre_status = 1 WHERE mp_id = 5 AND wr_id IN (2, 3).
		String updateQuery = "UPDATE wis_roles_entries SET wre_status = " + status + " WHERE mp_id = " + permissionId
		                + " AND wr_id IN (" + slb.toString() + ")";
		runUpdate(updateQuery);
	}

	private void createPermission(int status, int... permissionIds) throws SQLException
	{
		for (int permissionId : permissionIds)
		{
			// Each id gets one insert that copies every wr_id from wis_roles, with status 1 from
			// createEnabledPermission or 0 from createUndefinedPermission.
			String query = "INSERT INTO wis_roles_entries (wr_id, mp_id, wre_status) SELECT wr_id, " + permissionId + ", " + status
			                + " FROM wis_roles";
			runUpdate(query);
		}
	}
}
