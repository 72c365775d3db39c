/*
 * Drops the content definition tables in the listed order: the displays, searchable and views
 * tables before site_contentdefinitions itself, and the sort type table last. The first
 * SQLException ends the run and becomes an UpdateException.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveContentDefinitionTables extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			dropTable("site_contentdefinitions_displays_objects");
			dropTable("site_contentdefinitions_displays");
			dropTable("site_contentdefinitions_searchable");
			dropTable("site_contentdefinitions_views_parameters");
			dropTable("site_contentdefinitions_views");
			dropTable("site_contentdefinitions");
			dropTable("manage_site_contentdefinitions_views_sorttypes");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove content definition tables", e);
		}
	}
}
