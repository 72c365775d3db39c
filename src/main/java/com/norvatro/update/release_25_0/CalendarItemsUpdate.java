/*
 * Creates the calendar_items table, keyed on an auto-numbered ci_id. It uses SQL Server syntax
 * when isMSSQL is true and PostgreSQL syntax when isPostgreSQL is true; on other databases nothing
 * runs. Any exception becomes an UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Creates new table for holding calendar items.
 *
 */
public class CalendarItemsUpdate extends WisUpdateAdapter {
	
	@Override
	public void update() throws UpdateException {

		try {
			
			if (isMSSQL()) {

				// Title and start are required, while description, location and end may be null,
				// so an item can have no end time.
				runUpdate("CREATE TABLE [dbo].[calendar_items] ("
						+" [ci_id] int IDENTITY(1,1) NOT NULL,"
						+" [site_id] int NOT NULL,"
						+" [ci_title] varchar(250) NOT NULL," 
						+" [ci_description] varchar(500) NULL," 
						+" [ci_location] varchar(50) NULL,"
						+" [ci_start] datetime NOT NULL," 
						+" [ci_end] datetime NULL)");
				
				runUpdate("ALTER TABLE [dbo].[calendar_items]"
						+" WITH CHECK ADD CONSTRAINT [PK_CALENDAR_ITEMS]"
						+" PRIMARY KEY ([ci_id])");

			} else if (isPostgreSQL()) {

				// serial replaces IDENTITY and timestamp replaces datetime, and the column lengths
				// match the SQL Server branch.
				runUpdate("CREATE TABLE \"calendar_items\" (" + " ci_id serial NOT NULL ,"
						+ " site_id int NOT NULL ," + " ci_title varchar (250) NOT NULL ,"
						+ " ci_description varchar (500) NULL ," + " ci_location varchar (50) NULL ,"
						+ " ci_start timestamp NOT NULL ," + " ci_end timestamp NULL" + " ) ;");
				
				runUpdate("ALTER TABLE \"calendar_items\""
						+" ADD CONSTRAINT PK_calendar_items PRIMARY KEY (ci_id);");
			}

		} catch (Exception e) {

			throw new UpdateException("Failed to create CalendarItems tables", e);
		}
	}
}
