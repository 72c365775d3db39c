/*
 * Deletes the wis_roles_entries rows for permission ids 81, 82 and 83, for every role, in one
 * statement; SQL errors become an UpdateException.
 */
package com.norvatro.update.release_26_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DeleteVersionPermissions extends WisUpdateAdapter
{
	public void update() throws UpdateException {
		try {
			runUpdate("DELETE FROM wis_roles_entries WHERE mp_id IN (81,82,83)");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove version permissions", e);
		}
	}
}
