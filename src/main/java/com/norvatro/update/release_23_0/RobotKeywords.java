/*
 * Adds a nullable sp_robots_data_id column to site_pages and wraps any failure in an
 * UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.Statement;

public class RobotKeywords extends WisUpdateAdapter {
	public RobotKeywords() {
	}

	/**
	 * Commit and rollback both do nothing, so a rollback leaves the column in place.
	 */
	public void commit() {

	}

	public void rollback() {

	}

	public void update() throws UpdateException {
		try {
			Connection conn = getConnection();
			Statement st = conn.createStatement();
			try {
				// PagesRobotSettings selects pages where this column is NULL, so that update needs
				// this one to have run first.
				st.executeUpdate("ALTER TABLE dbo.site_pages ADD sp_robots_data_id int NULL");
			} finally {
				st.close();
			}
			st = null;
		} catch (Exception e) {
			throw new UpdateException("Error altering table.", e);
		}			
	}
}
