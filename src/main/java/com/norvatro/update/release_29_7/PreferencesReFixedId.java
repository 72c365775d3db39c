/*
 * Clears preferences_nodes_data, preferences_nodes and preferences in that order, then drops
 * preferences_fixed, all in one try block. A failing delete therefore skips the drop and is
 * reported with the drop's message.
 */
package com.norvatro.update.release_29_7;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes all stored preferences and recreates the table preferences_fixed
 * with a LONG id column.
 */
public class PreferencesReFixedId extends WisUpdateAdapter {

    @Override
    public void update() throws UpdateException {

        // execute delete statements to delete all old preferences,
        // AFTER that, drop the table
        try (Statement st = getConnection().createStatement()) {
            st.executeUpdate("DELETE FROM preferences_nodes_data");
            st.executeUpdate("DELETE FROM preferences_nodes");
            st.executeUpdate("DELETE FROM preferences");
            dropTable("preferences_fixed");
        } catch (SQLException e) {
            throw new UpdateException("Failed to drop old table preferences_fixed.", e);
        }
        // Runs only after every delete and the drop succeed, and after the statement is closed.
        createPreferencesFixedTable();
    }

    /**
     * Builds pf_id as an autoincrement primary key and pf_unique_id as VARCHAR with precision 512.
     * Nullability is left unset for both.
     */
    public void createPreferencesFixedTable() throws UpdateException {
        try {
            List<Column> columns = new ArrayList<Column>();

            Column idCol = new Column("pf_id", DataType.LONG);
            idCol.setAutoincrement(true);
            idCol.setPrimary(true);

            Column uniqueIdColumn = new Column("pf_unique_id", DataType.VARCHAR);
            uniqueIdColumn.setPrecision(512);

            columns.add(idCol);
            columns.add(uniqueIdColumn);

            // addTable takes an array, so the list is converted with toArray.
            getSqlHelper().addTable("preferences_fixed", columns.toArray(new Column[0]));
        } catch (SQLException e) {
            throw new UpdateException("Failed to create table preferences_fixed.", e);
        }
    }
}
