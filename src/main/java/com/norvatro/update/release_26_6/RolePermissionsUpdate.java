/*
 * Reworks role permissions in three ordered statements: every role gets an entry for permission
 * 101 with status 0, roles 1, 2 and 3 then have it switched to status 1, and entries for a fixed
 * list of permission ids are removed.
 */
package com.norvatro.update.release_26_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * 
 * Update current role permissions
 * 
 */
public class RolePermissionsUpdate extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			runUpdate("INSERT INTO wis_roles_entries (wr_id, mp_id, wre_status) " +
					"SELECT wr_id, 101, 0 " +
					"FROM wis_roles");
			
			runUpdate("UPDATE wis_roles_entries " +
					"SET wre_status = 1 " +
					"WHERE wr_id IN (1, 2, 3) " +
					"AND mp_id = 101 ");
			
			runUpdate("DELETE FROM wis_roles_entries " +
					"WHERE mp_id IN (13, 14, 20, 21, 34, 35, 41, 42, 48, 49, 73, 74) ");
			
		} catch (SQLException e) {
			throw new UpdateException("Error updating current role permissions", e);
		} 
	}

}
