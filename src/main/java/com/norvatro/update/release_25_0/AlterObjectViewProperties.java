/*
 * Drops and recreates site_objects_view_properties with four columns: so_id, view type, property
 * name and data_id. Bracketed SQL Server syntax is used when isMSSQL is true and double-quoted
 * syntax otherwise. Any existing rows are lost with the drop.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/** 
 * Re-creates site_objects_view_properties with correct fields.
 *
 */
public class AlterObjectViewProperties extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
		try {
		
			if( isMSSQL() ) {
				
				runUpdate("DROP TABLE [dbo].[site_objects_view_properties]");
				
				runUpdate( "CREATE TABLE [dbo].[site_objects_view_properties] ("
							+" [so_id] int NOT NULL,"
							+" [sovp_view_type] varchar(50) NOT NULL,"
							+" [sovp_property_name] varchar(250) NOT NULL,"
							+" [data_id] int NOT NULL"
							+")");
						
				// The composite key allows one data_id per object, view type and property name.
				// For example, so_id 7 may hold one 'title' row for each view type.
				runUpdate("ALTER TABLE [dbo].[site_objects_view_properties]"
						 +" WITH CHECK ADD CONSTRAINT [PK_SITE_OBJECTS_VIEW_PROPERTIES]"
						 +" PRIMARY KEY ([so_id], [sovp_view_type], [sovp_property_name])");
		
			}
			else {
				
				// Every database for which isMSSQL is false takes this branch. If the table does
				// not exist, the DROP throws and the update stops.
				runUpdate("DROP TABLE \"site_objects_view_properties\"");
				
				runUpdate( "CREATE TABLE \"site_objects_view_properties\" ("
							+" so_id int NOT NULL ,"
							+" sovp_view_type varchar (50) NOT NULL ,"
							+" sovp_property_name varchar (250) NOT NULL ,"
							+" data_id int NOT NULL"
							+" ) ;");
						
				runUpdate("ALTER TABLE \"site_objects_view_properties\""
						 +" ADD CONSTRAINT PK_site_objects_view_properties PRIMARY KEY (so_id,sovp_view_type,sovp_property_name); ");
			}
		}
		catch(SQLException e) {

			throw new UpdateException("creating table 'site_objects_view_properties' failed", e);
		}
	}
}
