/*
 * Creates the announcements table, keyed on an auto-numbered an_id, in SQL Server or PostgreSQL
 * syntax; on any other database nothing is created. The table is created before its key, and any
 * exception becomes an UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Creates new table for holding announcements.
 *
 */
public class AnnouncementUpdate extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
		try {
			
			if( isMSSQL() ) {
				
				// IDENTITY(1,1) numbers an_id from 1. Content and expiry date may be null, while
				// title, summary and publish date are required.
				runUpdate("CREATE TABLE [dbo].[announcements] ("
						+" [an_id] int IDENTITY(1,1) NOT NULL,"
						+" [site_id] int NOT NULL,"
						+" [an_title] nvarchar(250) NOT NULL,"
						+" [an_summary] nvarchar(500) NOT NULL,"
						+" [an_content] text NULL," 
						+" [an_publish_date] datetime NOT NULL," 
						+" [an_expiry_date] datetime NULL)");
				
				runUpdate("ALTER TABLE [dbo].[announcements]"
						+" WITH CHECK ADD CONSTRAINT [PK_ANNOUNCEMENTS]"
						+" PRIMARY KEY ([an_id]) ");
				
			}
			else if( isPostgreSQL() ) {
				
				// serial takes the place of IDENTITY here. nvarchar becomes varchar and datetime
				// becomes timestamp, with the same lengths as the SQL Server branch.
				runUpdate("CREATE TABLE \"announcements\" ("
						+" an_id serial NOT NULL ,"
						+" site_id int NOT NULL ,"
						+" an_title varchar (250) NOT NULL ,"
						+" an_summary varchar (500) NOT NULL ,"
						+" an_content text NULL ," 
						+" an_publish_date timestamp NOT NULL ," 
						+" an_expiry_date timestamp NULL"
						+" );");
							
					runUpdate("ALTER TABLE \"announcements\""
							+" ADD CONSTRAINT PK_announcements PRIMARY KEY (an_id); ");
			}
			
		}
		catch( Exception e) {
			
			throw new UpdateException("Failed to create Announcement tables",e);
		}
	}

}
