/*
 * Drops three columns from site_templates_parts with dialect-neutral SQL, one statement per
 * column.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveSiteTemplatePartsColumns extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // drop columns stp_width, stp_height and stp_background_color from table site_templates_parts
            runUpdate("ALTER TABLE site_templates_parts DROP COLUMN stp_width");
            // The drops run in sequence, so the first failure skips the columns that follow it.
            runUpdate("ALTER TABLE site_templates_parts DROP COLUMN stp_height");
            runUpdate("ALTER TABLE site_templates_parts DROP COLUMN stp_background_color");

        } catch (SQLException e) {
            // The wrapped SQLException keeps the failing statement's cause.
            throw new UpdateException("Removing columns failed", e);
        }
    }
}
