/*
 * Drops nine tables in order: eight through the SQL helper's dropTable with a true flag, and
 * manage_countries_ip through the inherited dropTable. The first SQLException skips the remaining
 * drops and is rethrown as an UpdateException.
 */
package com.norvatro.update.release_32_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropUnusedTables extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            getSqlHelper().dropTable("manage_languages_keywords", true);
            getSqlHelper().dropTable("manage_languages_book", true);
            getSqlHelper().dropTable("manage_newsletter_report_types", true);
            getSqlHelper().dropTable("manage_connectors_types", true);
            getSqlHelper().dropTable("site_objects_poll", true);
            getSqlHelper().dropTable("site_objects_poll_lemmas", true);
            getSqlHelper().dropTable("site_objects_poll_lemmas_options", true);
            getSqlHelper().dropTable("site_objects_poll_lemmas_options_votes", true);
            dropTable("manage_countries_ip");

        } catch (SQLException e) {
            throw new UpdateException("Error while dropping unused tables", e);
        }
    }
}
