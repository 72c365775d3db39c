/*
 * Drops six legacy tables tied to companies in the listed order. The first SQLException stops the
 * remaining drops and is rethrown as an UpdateException.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class LegacyCompanyTableRemoval extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			dropTable("site_objects_form_contentdefinition");
			dropTable("site_objects_list");
			dropTable("wis_companies_custom_fields");
			dropTable("wis_companies_manage_modules");
			dropTable("wis_file_veritycollections");
			dropTable("wis_file_directories_shares");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove legacy tables", e);
		}
	}
}
