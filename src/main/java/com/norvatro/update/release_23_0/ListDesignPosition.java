/*
 * Creates the grid_element_list_position table, with one row per element keyed by ge_id. It holds
 * only bold, italic and underline flags and an optional class name, with no tc_id, ti_id or gas_id
 * columns. A SQLException is wrapped in an UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Creates the table structure for position
 */
public class ListDesignPosition extends WisUpdateAdapter {

	public ListDesignPosition() {
		super();
	}

	/**
	 * Creates the tables.
	 */
	public void update() throws UpdateException {
		try {
			String query = "";

			query = "CREATE TABLE [dbo].[grid_element_list_position] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[gelp_bold] [bit] NOT NULL ,"
				+"[gelp_italic] [bit] NOT NULL ,"
				+"[gelp_underline] [bit] NOT NULL ,"
				+"[gelp_classname] [nvarchar] (255) NULL ,"
				+"CONSTRAINT PK_grid_element_list_position PRIMARY KEY (ge_id))";
			runUpdate(query);

		} catch (SQLException e) {
			throw new UpdateException("Error creating list position element tables", e);
		}
	}

}
