/*
 * Creates the hourly statistics table in a single statement and turns any SQL error into an
 * UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.sql.Statement;

public class SiteStatisticsPerHour extends WisUpdateAdapter {
	public SiteStatisticsPerHour() {} 

	public void update() throws UpdateException {
		// The composite key on ssd_id and ssh_hour allows one row per ssd_id per hour, while
		// visits and hits may be null.
		StringBuffer sb = new StringBuffer();
		// StatisticsIndexes indexes this table on ssd_id, so the table must exist before that step
		// runs.
		sb.append("CREATE TABLE [dbo].[site_statistics_hourly] (")
		.append(" [ssd_id] [int] NOT NULL,")
		.append(" [ssh_hour] [int] NOT NULL ,")
		.append(" [ssh_visits] [int] NULL ,")
		.append(" [ssh_hits] [int] NULL, ")
		.append(" CONSTRAINT PK_site_statistics_hourly PRIMARY KEY (ssd_id, ssh_hour) ")
		.append(")");

		try {
			Statement stmt = getConnection().createStatement();
			try {
				stmt.executeUpdate(sb.toString());
			} finally {
				// The finally block closes the statement even when the CREATE fails, and a close
				// failure also becomes an UpdateException.
				stmt.close();
			}
		} catch (SQLException e) {
			throw new UpdateException ("Error creating site_statistics_hourly table", e);
		}
	}

}
