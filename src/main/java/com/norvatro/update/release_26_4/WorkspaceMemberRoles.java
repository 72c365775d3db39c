package com.norvatro.update.release_26_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class WorkspaceMemberRoles extends WisUpdateAdapter {

	public void update() throws UpdateException {
		try {
			String query = "INSERT INTO wis_roles_entries (wr_id,mp_id,wre_status) VALUES (?, ?, ?)";
			try (PreparedStatement stmt = getUpdateManager().getUpdateConnection().prepareStatement(query)) {

			/*
			 * 1 = Supervisor, 2 = User Administrator, 3 = Administrator, 4 =
			 * Participant, 5 = Guest
			 */
			int[][] defaultRoles = new int[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 0, 0 }, { 1, 0, 0 } };

			// Rows with status 0 are still inserted, giving 15 rows. Participant and Guest are
			// granted only mp_id 98.
			for (int i = 0; i < defaultRoles.length; i++) {
				int[] applyToRoles = defaultRoles[i];
				// Fixed at three, so every row must hold at least three statuses.
				for (int j = 0; j < 3; j++) {
					int status = applyToRoles[j];
					stmt.setInt(1, i + 1); // role applying change, row
					// For example, i=3 and j=0 give wr_id 4, mp_id 98 and status 1.
					stmt.setInt(2, 98 + j); // mp_id, universal permissions that are aware of specific workspace, These ids are 98, 99 and 100 
					stmt.setInt(3, status); // status of permission
					stmt.executeUpdate();
				}
			}
			stmt.close();
			}
		} catch (SQLException e) {
			throw new UpdateException("Failed to insert workspace member permissions for default roles.", e);
		}
	}
}
