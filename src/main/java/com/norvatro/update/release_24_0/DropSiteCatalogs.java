/*
 * Drops the site_catalogs table, treating a table that is already gone as done.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropSiteCatalogs extends WisUpdateAdapter {
    public void update() throws UpdateException {


        try {
            String query = "DROP TABLE site_catalogs";

            runUpdate(query);
        } catch (SQLException e) {
            // 42S02 is the SQLState for a table that does not exist. Only that case is silenced;
            // every other SQL error is rethrown.
            if (!e.getSQLState().equals("42S02")) {
                throw new UpdateException("Unable to drop table 'site_catalogs'", e);
            }
        } catch (Exception e) {
            throw new UpdateException("Unable to drop table 'site_catalogs'", e);
        }
    }
}
