/*
 * Drops 33 legacy tables by name using the inherited single-argument dropTable, then removes the
 * ms_id column from wis_users. The statements run strictly in sequence. The first SQLException
 * ends the update with an UpdateException, and any tables dropped before the failure stay dropped.
 */
package com.norvatro.update.release_29_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropLegacyTables extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
        try {
            // The list is grouped by prefix: the manage_ tables come first, then the
            // site_objects_form family, then the wis_feed, wis_async and wis_custom_fields tables.
            dropTable("manage_custom_fields_types");
            dropTable("manage_images");
            dropTable("manage_modules");
            dropTable("manage_regex");
            dropTable("manage_site_browsers");
            dropTable("manage_site_objects_form_fields_types");
            dropTable("manage_site_os");
            dropTable("manage_skins");
            dropTable("manage_window_size_definitions");
            dropTable("site_objects_form");
            dropTable("site_objects_form_fields");
            dropTable("site_objects_form_fields_button");
            dropTable("site_objects_form_fields_checkbox");
            dropTable("site_objects_form_fields_hidden");
            dropTable("site_objects_form_fields_note");
            dropTable("site_objects_form_fields_options");
            dropTable("site_objects_form_fields_radio");
            dropTable("site_objects_form_fields_select");
            dropTable("site_objects_form_fields_textarea");
            dropTable("site_objects_form_fields_textbox");
            dropTable("site_objects_form_fields_upload");
            dropTable("site_objects_form_fields_upload_types");
            dropTable("site_objects_form_layout");
            dropTable("site_objects_form_layout_email");
            dropTable("site_objects_form_layout_fields");
            dropTable("site_objects_form_layout_page");
            dropTable("site_objects_form_normal");
            dropTable("wis_feed");
            dropTable("wis_feed_file");
            dropTable("wis_feed_page");
            dropTable("wis_async");
            dropTable("wis_custom_fields");
            dropTable("wis_custom_fields_select");
            // This step runs only after every drop above has succeeded. It goes through the helper
            // directly, with the same boolean form the helper's dropTable takes elsewhere.
            getSqlHelper().dropColumn("wis_users", "ms_id", true);
        } catch (SQLException e) {
            throw new UpdateException("Error while dropping legacy tables", e);
        }
	}
}
