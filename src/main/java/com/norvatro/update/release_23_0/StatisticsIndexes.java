/*
 * Adds an index to each of three statistics tables and wraps any SQL failure in an
 * UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class StatisticsIndexes extends WisUpdateAdapter {
	
	public void update() throws UpdateException {
		
		try {
			String query = "CREATE INDEX IX_site_statistics_views_backup ON site_statistics_views_backup (ssb_id)";
			// The indexes are created one after another, so a failure stops the later CREATE INDEX
			// calls from running.
			runUpdate(query);
			
			query = "CREATE INDEX IX_site_statistics_hourly ON site_statistics_hourly (ssd_id)";
			runUpdate(query);
			
			query = "CREATE INDEX IX_site_statistics_daily_pages ON site_statistics_daily_pages (ssd_id)";
			runUpdate(query);
			
		} catch (SQLException e) {
			throw new UpdateException("Error adding indexes to statistics tables", e);
		}
		
	}
	
}
