/*
 * Drops seven legacy tables tied to groups in the listed order. A SQLException from any drop skips
 * the rest and is rethrown as an UpdateException with the cause attached.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class LegacyGroupTableRemoval extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			dropTable("site_pages_authorization");
			dropTable("site_pages_personalization");
			dropTable("table_records_personalization");
			dropTable("chat_groups");
			dropTable("wis_groups_manage_modules");
			dropTable("newsletter_groups");
			dropTable("wis_groups_custom_fields");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove legacy tables", e);
		}
	}
}
