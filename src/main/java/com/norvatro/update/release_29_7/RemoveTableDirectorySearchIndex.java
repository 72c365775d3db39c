/*
 * Drops the table wis_file_directories_searchindex through the SQL helper and rethrows any
 * SQLException as an UpdateException.
 */
package com.norvatro.update.release_29_7;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveTableDirectorySearchIndex extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            getSqlHelper().dropTable("wis_file_directories_searchindex", false);
        } catch (SQLException e) {
            throw new UpdateException("failed to remove table wis_file_directories_searchindex.", e);
        }
    }

}
