/*
 * Creates the manage_grid_element_types table, which maps an mget_id to a name, a class name and a
 * table name, and wraps any SQL failure in an UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ManageGridElementTable extends WisUpdateAdapter {
	public void update() throws UpdateException {
		String query = "CREATE TABLE [dbo].[manage_grid_element_types] ( " +
				"[mget_id] [int] PRIMARY KEY NOT NULL ," +
				"[mget_name] [varchar] (50) NULL ," +
				"[mget_classname] [varchar] (100) NULL ," +
				"[mget_tablename] [varchar] (50) NULL " +
				")";

		try {
			// runUpdate is the inherited helper that runs the DDL and can throw SQLException,
			// which is caught below.
			runUpdate(query);
		} catch (SQLException e) {
			throw new UpdateException("Error creating manage_grid_element_types table", e);
		}
	}
}
