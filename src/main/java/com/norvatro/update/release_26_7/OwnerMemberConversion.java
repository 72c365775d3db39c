/*
 * Makes every workspace site owner an explicit member in site_workspace_members, and, when role 4
 * exists in wis_roles, also assigns that role to the owner on the site with object type 6. Both
 * inserts skip rows already present, so a rerun adds nothing new. After the SQL, a REASSIGN_ROLES
 * task is registered to run at start, with the Workspace class name as its resource type.
 */
package com.norvatro.update.release_26_7;

import com.norvatro.update.scheduling.SchedulingJob;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class OwnerMemberConversion extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			// add workspace owners as members if not already in site workspace members table
			runUpdate("INSERT INTO site_workspace_members (site_id, we_id) " +
							"SELECT S.site_id, site_owner " +
							"FROM site S, site_workspace SW " +
							"WHERE S.site_id = SW.site_id " +
							"AND NOT EXISTS (" +
							"	SELECT we_id " +
							"	FROM site_workspace_members " +
							"	WHERE we_id = S.site_owner " +
							"	AND site_workspace_members.site_id = S.site_id" +
							")");
			
			Connection conn = getConnection();

			// does role participant exist?
			Statement stmt = conn.createStatement();
			try {
			// Only the presence of a row matters; none of its columns are read.
			ResultSet rs = stmt.executeQuery("SELECT * " +
			"FROM wis_roles " +
			"WHERE wr_id = 4");

			if (rs.next()) {
				// The NOT EXISTS matches all four columns, so an owner already holding role 4 on
				// that site is skipped.
				runUpdate("INSERT INTO wis_roles_objects (wr_id, wro_object_id, wro_object_type, we_id) " +
						"SELECT 4, S.site_id, 6, site_owner " +
						"FROM site S, site_workspace SW " +
						"WHERE S.site_id = SW.site_id " +
						"AND NOT EXISTS (" +
						"	SELECT wr_id " +
						"	FROM wis_roles_objects " +
						"	WHERE wr_id = 4 " +
						"	AND wro_object_id = S.site_id " +
						"	AND wro_object_type = 6 " +
						"	AND we_id = S.site_owner " +
						")");
			} else {
				// A missing role only logs a warning; the memberships from the first insert stay,
				// and the task is still registered.
				logger.warn("Participant role not found, not assigning any extra roles.");
			}
			} finally {
				// closing the statement also closes its result set
				stmt.close();
			}
		} catch (SQLException e) {
			throw new UpdateException("Error adding workspace owner to member table", e);
		}
		
		// register the scheduled task
		Map<String, Serializable> dataMap = new HashMap<String, Serializable>();
		dataMap.put("resourceType", "com.norvatro.plugins.contentmanagement.site.workspace.Workspace");
		getUpdateManager().registerScheduledTaskAtStart("OwnerMemberConversion", SchedulingJob.REASSIGN_ROLES, dataMap);
	}
	
}
