/*
 * Repeats the license permission setup through the helper base class, but only when no role has an
 * entry for permission 102 or 103.
 */
package com.norvatro.update.release_26_8;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.util.AbstractRolePermissionUpdate;

import java.sql.SQLException;

public class FixLicenseToolPermissions extends AbstractRolePermissionUpdate {

	@Override
	public void update() throws UpdateException {
		try {
			if (!formerUpdateSucceeded()) {
				createUndefinedPermission(102);
				enableForRoles(102, new int[] { 1 });
				createEnabledPermission(103);
			}
		} catch (Exception e) {
			throw new UpdateException("Error fixing wis_roles_entries", e);
		}
	}

	private boolean formerUpdateSucceeded() throws SQLException {
		String testQuery = "SELECT wr_id " +
				"FROM wis_roles_entries " +
				"WHERE mp_id = 102 " +
				"OR mp_id = 103";

		// This is true if any row exists for either id, so one leftover entry is enough to skip
		// the whole fix.
		return runQuery(testQuery).next();
	}

}
