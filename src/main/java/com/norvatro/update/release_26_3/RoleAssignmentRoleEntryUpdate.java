/*
 * Creates wis_roles_assignment_entries with three non-null int columns and a primary key on
 * (wr_id, wrae_assign_role_id), so each role holds at most one status per target role.
 */
package com.norvatro.update.release_26_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RoleAssignmentRoleEntryUpdate extends WisUpdateAdapter
{
	public void update() throws UpdateException {
		try {
			// The create and the key constraint go in one string split by a semicolon, and both
			// are sent in a single runUpdate call.
			runUpdate("CREATE TABLE \"wis_roles_assignment_entries\" ( wr_id int NOT NULL , wrae_status int NOT NULL , wrae_assign_role_id int NOT NULL ) ; ALTER TABLE \"wis_roles_assignment_entries\" ADD CONSTRAINT PK_wis_roles_assignment_entries PRIMARY KEY (wr_id,wrae_assign_role_id); ");
		} catch (SQLException e) {
			throw new UpdateException("Failed to create table wis_roles_assignment_entries", e);
		}
	}
}
