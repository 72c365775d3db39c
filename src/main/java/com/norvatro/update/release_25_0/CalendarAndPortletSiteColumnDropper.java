/*
 * Drops the site_id column from site_objects_calendar and then from site_objects_announcement
 * through the SQL helper, and wraps an SQLException in an UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class CalendarAndPortletSiteColumnDropper extends WisUpdateAdapter{

	@Override
	public void update() throws UpdateException {
		
		try {
			
			final String tableName1 = "site_objects_calendar";
			final String tableName2 = "site_objects_announcement";
			final ISqlHelper helper = getSqlHelper();
			
			// The calendar table is handled first, so a failure there leaves the announcement
			// column in place.
			helper.dropColumn(tableName1, "site_id", false);
			helper.dropColumn(tableName2, "site_id", false);
		}
		catch(SQLException e) {
			
			throw new UpdateException("dropping redundant columns from table 'site_objects_calendar' failed", e);
		}
	}

}
