/*
 * Drops the three wis_file_processes tables through the SQL helper, and wraps the first
 * SQLException in an UpdateException so that the remaining drops are skipped.
 */
package com.norvatro.update.release_29_10;

import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropProcessTables extends WisUpdateAdapter {

    public void update() throws UpdateException {
        ISqlHelper helper = getSqlHelper();
        try {
            // The two tables whose names extend wis_file_processes are dropped ahead of
            // wis_file_processes itself.
            helper.dropTable("wis_file_processes_files", true);
            helper.dropTable("wis_file_processes_directories", true);
            helper.dropTable("wis_file_processes", true);
        } catch (SQLException e) {
            throw new UpdateException("Error while dropping process tables", e);
        }
    }

}
