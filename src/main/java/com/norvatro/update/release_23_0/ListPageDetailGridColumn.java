/*
 * Adds a nullable grid_id column to site_contentdefinitions_displays_objects, so that table must
 * already exist, as created by ListPageDetailTables. A SQLException becomes an UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ListPageDetailGridColumn extends WisUpdateAdapter {

	public ListPageDetailGridColumn() {
		super();
	}

	public void update() throws UpdateException {
		try {
			String query = "";
			
			query = "ALTER TABLE [dbo].[site_contentdefinitions_displays_objects] ADD grid_id INT NULL";
			runUpdate(query);

		} catch (SQLException e) {
			throw new UpdateException("Error adding grid_id column", e);
		}
	}
}
