/*
 * Drops the three option columns, one for each column count, from site_objects_team. Only the
 * quoting of the table name depends on the database.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class TeamObjectPropertyUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // Only the table name differs between dialects, so the three DROP statements below are
            // shared.
            String tableName = "";
            if (isMSSQL()) {
                tableName = "[dbo].[site_objects_team]";
            } else if (isPostgreSQL()) {
                tableName = "\"site_objects_team\"";
            }
            //Drop redundant columns
            runUpdate("ALTER TABLE " + tableName + " DROP COLUMN sot_one_column_options");
            // The drops run in sequence, so a failure here skips the remaining column.
            runUpdate("ALTER TABLE " + tableName + " DROP COLUMN sot_two_columns_options");
            runUpdate("ALTER TABLE " + tableName + " DROP COLUMN sot_three_columns_options");
        } catch (SQLException e) {
            throw new UpdateException("dropping redundant columns from table 'site_objects_team' failed", e);
        }
    }
}
