/*
 * Adds a wc_id column to wis_feed and then makes it NOT NULL. The column is added as NULL first
 * and existing rows take NULL, so the second statement succeeds only when wis_feed has no rows.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class FeedCompanyUpdater extends WisUpdateAdapter {
    @Override
    public void update() throws UpdateException {
        try {
            runUpdate("ALTER TABLE [dbo].[wis_feed] ADD [wc_id] int NULL");
            runUpdate("ALTER TABLE [dbo].[wis_feed] ALTER COLUMN [wc_id] int NOT NULL");

        } catch (SQLException e) {
            throw new UpdateException("Adding company_id to wis_feed exception", e);
        }
    }
}
