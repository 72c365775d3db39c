/*
 * Resets roles to a default set. It deletes all rows from wis_roles, inserts five fixed roles with
 * ids 1 to 5, clears wis_roles_entries, and then fills that table from a dialect-specific SQL
 * script on the classpath. update runs these four steps in that order. SQL errors from the first
 * three become one UpdateException, and the fourth step wraps its own errors.
 */
package com.norvatro.update.release_26_3;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DefaultRoleSet extends WisUpdateAdapter {

	public void update() throws UpdateException {
		try {
			// Each step runs only if the one before it returned normally.
			emptyRoles();
			createRoles();
			emptyRolesEntries();
			fillRolesEntries();
		} catch (SQLException e) {
			throw new UpdateException("Failed to create default role sets.", e);
		}
	}

	private void emptyRoles() throws SQLException {
		runUpdate("DELETE FROM wis_roles");
	}

	private void createRoles() throws SQLException {
		// roleNames and roleDesc are parallel, so entry k describes the role with id k+1, and only
		// Supervisor gets a description.
		String[] roleNames = new String[] { "Supervisor",
				"User Administrator", "Administrator", "Participant", "Guest" };

		String[] roleDesc = new String[] {
				"Supervising role", null, null, null, null };

		// On SQL Server this lets the inserts below supply their own values for the table's
		// identity column.
		if(getSqlDialect().equals("Microsoft SQL Server"))
		QueryExecuter.executeUpdate("SET IDENTITY_INSERT wis_roles ON");

		// Every row gets wc_id 1 and wr_shared '1'; only the id, name and description vary.
		PreparedStatement ps = getUpdateManager().getUpdateConnection()
				.prepareStatement(
						"INSERT INTO wis_roles (wr_id, wr_name, wr_description, wc_id, wr_shared) VALUES (?, ?, ?, 1, '1')");

		try {
		// i runs from 1 to 5 and becomes wr_id, and the arrays are read at i - 1. For example, i =
		// 3 inserts Administrator with a null description.
		for (int i = 1; i < roleNames.length + 1; i++) {
			ps.setInt(1, i);
			ps.setString(2, roleNames[i - 1]);
			ps.setString(3, roleDesc[i - 1]);
			ps.executeUpdate();
		}

		} finally {
			ps.close();
		}

		if(getSqlDialect().equals("Microsoft SQL Server"))
		QueryExecuter.executeUpdate("SET IDENTITY_INSERT wis_roles OFF");
	}

	private void emptyRolesEntries() throws SQLException {
		runUpdate("DELETE FROM wis_roles_entries");
	}

	/**
	 * Chooses role_entries_mssql.sql or role_entries_pgsql.sql by dialect and reads it relative to
	 * this class's package. It then runs the whole text as one update, giving read errors and SQL
	 * errors separate messages.
	 */
	private void fillRolesEntries() throws UpdateException {
		BufferedReader br = null;
		try {
			String filename = null;
			if(getSqlDialect().equals("Microsoft SQL Server")){
				filename = "role_entries_mssql.sql";
			}else if(getSqlDialect().equals("PostgreSQL")){
				filename = "role_entries_pgsql.sql";
			}

			br = new BufferedReader(new InputStreamReader(
					this.getClass().getResourceAsStream(
							filename)));
			String line = null;

			StringBuffer sql = new StringBuffer();
			// Each line keeps its newline so that line comments in the script end where they
			// should.
			while ((line = br.readLine()) != null) {
				sql.append(line);
				sql.append("\n");
			}
			runUpdate(sql.toString());
		} catch (SQLException e) {
			throw new UpdateException("Failed to insert role entry data.", e);
		} catch (IOException e) {
			throw new UpdateException(
					"Failed to read role entries from SQL-file.", e);
		} finally {
			// Errors on close are only printed, so they never hide an exception from the try
			// block.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
