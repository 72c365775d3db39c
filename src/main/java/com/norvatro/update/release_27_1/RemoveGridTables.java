/*
 * Drops the grid tables in the listed order: every grid_element_list table and grid_element_text
 * first, then grid_element, grid and the element type table. A SQLException from any drop skips
 * the remaining ones and is rethrown as an UpdateException.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveGridTables extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			dropTable("grid_element_list_boolean");
			dropTable("grid_element_list_company");
			dropTable("grid_element_list_datetime");
			dropTable("grid_element_list_file");
			dropTable("grid_element_list_html");
			dropTable("grid_element_list_numeric");
			dropTable("grid_element_list_real");
			dropTable("grid_element_list_text");
			dropTable("grid_element_list_navigate");
			dropTable("grid_element_list_position");
			dropTable("grid_element_text");
			dropTable("grid_element");
			dropTable("grid");
			dropTable("manage_grid_element_types");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove grid tables", e);
		}
	}
}
