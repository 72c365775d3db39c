/*
 * Moves preference rows that point at id 1 to id 0. we_id is changed for every matching row, but
 * preferences_object_id is changed only where preferences_object_type_id is 1. Both statements
 * share one try block, so a failure in either becomes an UpdateException.
 */
package com.norvatro.update.release_31_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class SystemPreferencesUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            runUpdate("UPDATE preferences SET we_id = 0 WHERE we_id = 1");

            runUpdate("UPDATE preferences SET preferences_object_id = 0 WHERE preferences_object_id = 1 AND preferences_object_type_id = 1");
        } catch (SQLException e) {
            throw new UpdateException("Failed to update system preferences", e);
        }
    }
}
