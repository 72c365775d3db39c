/*
 * Removes the site_catalog column from the site table, turning any failure into an UpdateException
 * that names the column.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class DropSiteCatalog extends WisUpdateAdapter {
    public void update() throws UpdateException {

        try {
            String query = "ALTER TABLE site DROP COLUMN site_catalog";

            runUpdate(query);
        } catch (Exception e) {
            throw new UpdateException("Failed dropping column site_catalog.", e);
        }
    }
}
