/*
 * Drops the site_administrators table with plain SQL that is shared by both dialects.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveSiteAdministrators extends WisUpdateAdapter {

    public void update () throws UpdateException {
        try {
            runUpdate("DROP TABLE site_administrators");
        } catch (SQLException e) {
            // A failing drop, including one where the table is missing, surfaces as
            // UpdateException.
            throw new UpdateException("Error deleting site_administrators table", e);
        }
    }
}
