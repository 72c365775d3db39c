/*
 * Gives every site that has no entry in site_default_roles the default role 4, but only when a
 * role with id 4 exists in wis_roles; otherwise it logs a warning and changes nothing.
 */
package com.norvatro.update.release_26_7;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class WorkspaceDefaultRoles extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			Connection conn = getConnection();

			// does role participant exist?
			try (Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT * " +
			"FROM wis_roles " +
			"WHERE wr_id = 4")) {

			if (rs.next()) {
				// Sites that already have any default role, whatever its id, are skipped.
				runUpdate("INSERT INTO site_default_roles (site_id, wr_id) " +
							"SELECT site_id, 4 " +
							"FROM site S " +
							"WHERE NOT EXISTS (" +
							"SELECT SDR.site_id " +
							"FROM site_default_roles SDR " +
							"WHERE SDR.site_id = S.site_id" +
							")");
			} else {
				logger.warn("Participant role not found, not setting site default roles.");
			}
			}
		} catch (SQLException e) {
			throw new UpdateException("Error inserting default role for sites", e);
		}
	}
	
}
