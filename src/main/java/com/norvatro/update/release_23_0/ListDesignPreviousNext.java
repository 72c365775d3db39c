/*
 * Creates the grid_element_list_navigate table, keyed by ge_id. It holds style flags, an optional
 * class name and flags for showing previous and next links. A SQLException is wrapped in an
 * UpdateException.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Creates the table structure for previous/next
 *
 */
public class ListDesignPreviousNext extends WisUpdateAdapter {

	public ListDesignPreviousNext() {
		super();
	}

	/**
	 * Creates the tables.
	 */
	public void update() throws UpdateException {
		try {
			String query = "";

			// grid_element_list_numeric also uses the geln_ prefix, but column names only need to
			// be unique within a table, so the two do not clash.
			query = "CREATE TABLE [dbo].[grid_element_list_navigate] ("
				+"[ge_id] [int] NOT NULL ,"
				+"[geln_bold] [bit] NOT NULL ,"
				+"[geln_italic] [bit] NOT NULL ,"
				+"[geln_underline] [bit] NOT NULL ,"
				+"[geln_classname] [nvarchar] (255) NULL ,"
				+"[geln_show_previous] [bit] NOT NULL ,"
				+"[geln_show_next] [bit] NOT NULL ,"
				+"CONSTRAINT PK_grid_element_list_navigate PRIMARY KEY (ge_id))";
			runUpdate(query);

		} catch (SQLException e) {
			throw new UpdateException("Error creating list navigation element tables", e);
		}
	}

}
