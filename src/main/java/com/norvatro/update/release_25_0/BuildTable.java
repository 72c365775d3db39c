/*
 * Creates two tables in SQL Server or PostgreSQL syntax: build, with major, minor and number
 * columns, and build_updates, with one bu_id per row. No tables are created on other databases,
 * and any exception becomes an UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Creates new tables for holding build-information and available builds.
 *
 */
public class BuildTable extends WisUpdateAdapter{

	@Override
	public void update() throws UpdateException {

		try {
			
			if( isMSSQL() ) {
				
				// build gets no key, so nothing here limits it to a single row.
				runUpdate("CREATE TABLE [dbo].[build] ("
					+" [build_major] int NOT NULL,"
					+" [build_minor] int NOT NULL,"
					+" [build_number] int NOT NULL)");
			
				// The key on bu_id means each id can be recorded only once; a second insert of the
				// same id fails.
				runUpdate("CREATE TABLE [dbo].[build_updates] ( [bu_id] int NOT NULL)");
			
				runUpdate("ALTER TABLE [dbo].[build_updates]"
						+" WITH CHECK ADD CONSTRAINT [PK_BUILD_UPDATES]"
						+" PRIMARY KEY ([bu_id])");
			}
			
			else if( isPostgreSQL() ) {
				
				runUpdate("CREATE TABLE \"build\" ("	
					+" build_major int NOT NULL ,"
					+" build_minor int NOT NULL ,"
					+" build_number int NOT NULL"
					+");");
			
				runUpdate("CREATE TABLE \"build_updates\" ("
					+" bu_id int NOT NULL"
					+" ) ;");
			
				runUpdate("ALTER TABLE \"build_updates\""
						+" ADD CONSTRAINT PK_build_updates PRIMARY KEY (bu_id);");
			}
			
		}
		catch( Exception e ) {
			
			throw new UpdateException("Failed to add build tables",e);
		}
	}
}
