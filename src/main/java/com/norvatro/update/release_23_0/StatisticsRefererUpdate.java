/*
 * Adds a nullable ssvb_referer nvarchar(255) column to site_statistics_views_backup and wraps any
 * SQL failure in an UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class StatisticsRefererUpdate extends WisUpdateAdapter {
	public StatisticsRefererUpdate() {
	}

	public void update() throws UpdateException {
		Connection conn = getConnection();
		try {
			Statement stmt = conn.createStatement();
			try {
				// Existing backup rows get NULL in the new column, so no default is needed.
				stmt.executeUpdate("ALTER TABLE [dbo].[site_statistics_views_backup] ADD ssvb_referer nvarchar(255) NULL");
			} finally {
				// The statement is closed even if the ALTER fails.
				stmt.close();
			}
		} catch (SQLException e) {
			throw new UpdateException("Error updating statistics_views_backup table", e);
		}
	}
}
