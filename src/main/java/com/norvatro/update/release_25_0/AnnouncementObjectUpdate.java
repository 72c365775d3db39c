/*
 * Creates the site_objects_announcement table, keyed on so_id, with display options, filter and
 * sort settings, a site and a type. The dialect is chosen by isMSSQL first, then isPostgreSQL. If
 * neither holds, nothing is created and no error is raised. Each branch creates the table before
 * adding its primary key, and any exception becomes an UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Creates new table for holding Announcement-site-objects.
 *
 */
public class AnnouncementObjectUpdate extends WisUpdateAdapter{

	@Override
	public void update() throws UpdateException {
		
		try {
			
			if( isMSSQL() ) {
				
				// soa_defined_sort_order is the only nullable column, so every insert must supply
				// all the other values.
				runUpdate("CREATE TABLE [dbo].[site_objects_announcement] ("
						+" [so_id] int NOT NULL,"
						+" [soa_one_column_options] int NOT NULL,"
						+" [soa_two_columns_options] int NOT NULL,"
						+" [soa_three_columns_options] int NOT NULL,"
						+" [soa_popup_options] int NOT NULL,"
						+" [soa_detail_options] int NOT NULL,"
						+" [soa_filtered] bit NOT NULL,"
						+" [soa_defined_sort_order] text NULL,"
						+" [soa_filter_amount] int NOT NULL,"
						+" [soa_sort_order] varchar(50) NOT NULL,"
						+" [soa_filter_type] varchar(50) NOT NULL,"
						+" [site_id] int NOT NULL,"
						+" [soa_type] int NOT NULL)");
				
				runUpdate("ALTER TABLE [dbo].[site_objects_announcement]"
						+" WITH CHECK ADD CONSTRAINT [PK_SITE_OBJECTS_ANNOUNCEMENT]"
						+" PRIMARY KEY ([so_id]) ");
			}
			
			else if( isPostgreSQL() ) {
				
				// These are the same columns as the SQL Server branch, with boolean in place of
				// bit and unbracketed column names.
				runUpdate("CREATE TABLE \"site_objects_announcement\" ("
						+" so_id int NOT NULL ,"
						+" soa_one_column_options int NOT NULL ,"
						+" soa_two_columns_options int NOT NULL ,"
						+" soa_three_columns_options int NOT NULL ,"
						+" soa_popup_options int NOT NULL ,"
						+" soa_detail_options int NOT NULL ,"
						+" soa_filtered boolean NOT NULL ,"
						+" soa_defined_sort_order text NULL ,"
						+" soa_filter_amount int NOT NULL ,"
						+" soa_sort_order varchar (50) NOT NULL ,"
						+" soa_filter_type varchar (50) NOT NULL ,"
						+" site_id int NOT NULL ,"
						+" soa_type int NOT NULL"
						+" ) ;");
							
					// so_id alone is the key, so each site object has at most one announcement
					// settings row.
					runUpdate("ALTER TABLE \"site_objects_announcement\""
							+" ADD CONSTRAINT PK_site_objects_announcement PRIMARY KEY (so_id); ");
			}
	}
		catch( Exception e) {
			
			throw new UpdateException("Failed to create Announcement tables",e);
		}
	}

}
