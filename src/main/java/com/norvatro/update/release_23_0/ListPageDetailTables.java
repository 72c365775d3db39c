/*
 * Replaces whatever primary key site_contentdefinitions_displays has with one named
 * PK_site_contentdefinitions_displays on sp_id. It then creates
 * site_contentdefinitions_displays_objects, which links sp_id to so_id under a composite key. The
 * name of the current key is read from sysobjects first, because DROP CONSTRAINT needs its exact
 * name.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the tables for the new list detail functionality 
 *
 */
public class ListPageDetailTables extends WisUpdateAdapter {

	public ListPageDetailTables() {
		super();
	}

	/**
	 * Creates the tables.
	 */
	public void update() throws UpdateException {
		String pkName = null;
		try {
			String query = "SELECT [name] AS primaryKey"
				+" FROM sysobjects"
				+" WHERE xtype = 'PK' AND parent_obj = OBJECT_ID('site_contentdefinitions_displays') ";

			Connection conn = getConnection();
			Statement stmt = conn.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(query);
				// Only the first row is read, since a table has at most one primary key.
				if (rs.next()) {
					pkName = rs.getString(1);
				}			
			} finally {
				stmt.close();
			}
			// When the table has no key, pkName stays null and the drop is skipped. Adding the new
			// key fails if sp_id holds NULLs or duplicates.
			if( null != pkName ) { 
				query = "ALTER TABLE site_contentdefinitions_displays"
					+" DROP CONSTRAINT " + pkName;
				runUpdate(query);			
			}
			query = "ALTER TABLE [dbo].[site_contentdefinitions_displays]"
				+ " ADD CONSTRAINT PK_site_contentdefinitions_displays PRIMARY KEY (sp_id)";
			runUpdate(query);

			query = "CREATE TABLE [dbo].[site_contentdefinitions_displays_objects] ("
						+ "[sp_id] [int] NOT NULL , "
						+ "[so_id] [int] NOT NULL , "
						+ "CONSTRAINT PK_site_contentdefinitions_displays_objects PRIMARY KEY (sp_id, so_id))";
			runUpdate(query);

		} catch (SQLException e) {
			throw new UpdateException("Error updating list page detail tables", e);
		}
	}

}
