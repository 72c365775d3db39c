/*
 * Creates the statistics cleanup table in one statement and wraps any SQL error from creating or
 * running it in an UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class StatisticsClearRecordTables extends WisUpdateAdapter {
	public StatisticsClearRecordTables() {
	}

	public void update() throws UpdateException {
		StringBuffer sb = new StringBuffer("CREATE TABLE [dbo].[site_statistics_cleanup] (");
		// ssc_id is generated. Both dates, site_id and wu_id are required for every cleanup
		// record.
		sb.append("[ssc_id] [int] IDENTITY (1, 1) NOT NULL PRIMARY KEY, ")
				.append("[ssc_execdate] [datetime] NOT NULL , ")
				.append("[ssc_todate] [datetime] NOT NULL , ")
				.append("[site_id] [int] NOT NULL, ")
				.append("[wu_id] [int] NOT NULL ")
				.append(") ");

		// The statement is declared outside the try so the finally block can close it, and it
		// stays null if createStatement fails.
		Statement stmt = null;
		try {
			Connection conn = getConnection();
			stmt = conn.createStatement();
			stmt.executeUpdate(sb.toString());
		} catch (SQLException e) {
			throw new UpdateException("Error creating cleanup tables", e);
		} finally {
			// A failure to close is swallowed here, so it never replaces the creation error or
			// fails an update that succeeded.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					// ignore close failure
				}
			}
		}

	}

}
