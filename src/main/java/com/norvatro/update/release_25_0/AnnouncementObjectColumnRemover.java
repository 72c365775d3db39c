/*
 * Drops five option columns from site_objects_announcement with one ALTER TABLE per column. It
 * uses bracket syntax on SQL Server and a quoted table name on PostgreSQL, and runs nothing on any
 * other database.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AnnouncementObjectColumnRemover extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
	try {
		
		// Each drop is a separate statement, so an SQLException on one column skips the drops
		// after it and is rethrown as an UpdateException.
		if( isMSSQL() ) {
			
			runUpdate("ALTER TABLE [dbo].[site_objects_announcement] DROP COLUMN soa_one_column_options");
			runUpdate("ALTER TABLE [dbo].[site_objects_announcement] DROP COLUMN soa_two_columns_options");
			runUpdate("ALTER TABLE [dbo].[site_objects_announcement] DROP COLUMN soa_three_columns_options");
			runUpdate("ALTER TABLE [dbo].[site_objects_announcement] DROP COLUMN soa_popup_options");
			runUpdate("ALTER TABLE [dbo].[site_objects_announcement] DROP COLUMN soa_detail_options");
		}
		else if( isPostgreSQL() ) {
			
			// These are five of the columns created by AnnouncementObjectUpdate. Running this
			// again would fail on the first column that is already gone.
			runUpdate("ALTER TABLE \"site_objects_announcement\" DROP COLUMN soa_one_column_options;");
			runUpdate("ALTER TABLE \"site_objects_announcement\" DROP COLUMN soa_two_columns_options;");
			runUpdate("ALTER TABLE \"site_objects_announcement\" DROP COLUMN soa_three_columns_options;");
			runUpdate("ALTER TABLE \"site_objects_announcement\" DROP COLUMN soa_popup_options;");
			runUpdate("ALTER TABLE \"site_objects_announcement\" DROP COLUMN soa_detail_options;");
		}
	}
	catch(SQLException e) {

		throw new UpdateException("dropping redundant columns from table 'site_objects_view_properties' failed", e);
	}
	
	}
}
