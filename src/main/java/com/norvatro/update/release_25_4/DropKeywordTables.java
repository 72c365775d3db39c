package com.norvatro.update.release_25_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Removes keyword tables from database
 */
public class DropKeywordTables extends WisUpdateAdapter {

    /**
     * Removes keyword tables from database
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            // If the first drop fails, the second table is not dropped.
            getSqlHelper().dropTable("manage_languages_keywords", true);
            getSqlHelper().dropTable("manage_languages_book", true);

        } catch (SQLException e) {
            throw new UpdateException("Error dropping unused keyword columns", e);
        }
    }
}
