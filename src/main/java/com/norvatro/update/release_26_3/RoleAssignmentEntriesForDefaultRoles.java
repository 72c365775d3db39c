package com.norvatro.update.release_26_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/*
 * This table will provide the source of truth for the intersections of the default roles
 */
public class RoleAssignmentEntriesForDefaultRoles extends WisUpdateAdapter
{

	public void update() throws UpdateException {
		try {
			String query = "INSERT INTO wis_roles_assignment_entries (wr_id, wrae_status, wrae_assign_role_id) "
					+ "VALUES(?, ?, ?)";
			try (PreparedStatement stmt = getUpdateManager().getUpdateConnection().prepareStatement(query)) {

			/*
			 * 1 = Supervisor, 2 = User Administrator, 3 = Administrator, 4 = Participant, 5 = Guest
			 */
			int[][] defaultRoles = new int[][]{ {1, 1, 1, 1, 1},
												{0, 1, 1, 1, 1},
												{0, 0, 1, 1, 1},
												{0, 0, 0, 0, 0},
												{0, 0, 0, 0, 0} };

			// Writes all 25 pairs, including those with status 0. The primary key on (wr_id,
			// wrae_assign_role_id) rejects a second run.
			for(int i = 0; i < defaultRoles.length; i++){
				int[] applyToRoles = defaultRoles[i];
				for(int j = 0; j < applyToRoles.length; j++){
					int status = applyToRoles[j];
					// Row index is the assigning role and column index the assigned role. For
					// example, row 2, column 3 gives wr_id 3, target 4, status 1.
					stmt.setInt(1, i + 1); 		// role applying change
					stmt.setInt(2, status); 	// status of permission 
					stmt.setInt(3, j + 1); 		// apply to all roles 
					stmt.executeUpdate();
				}
			}
			stmt.close();
			}
		} catch (SQLException e) {
			throw new UpdateException("Failed to insert data.",e);
		}
	}
}
