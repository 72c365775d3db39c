/*
 * Runs one UPDATE so that every site_pages row with a null sp_order gets 0; rows that already have
 * an order value keep it.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Sets sp_order to 0 wherever it is null.
 */
public class FillUpdateOrderIndex extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            runUpdate("UPDATE site_pages SET sp_order = 0 WHERE sp_order IS NULL");
        } catch (SQLException e) {
            throw new UpdateException("Failed to fill orderindex", e);
        }
    }
}
