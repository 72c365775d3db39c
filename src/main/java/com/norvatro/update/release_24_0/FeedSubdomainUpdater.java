/*
 * Adds an sds_id column to wis_feed as nullable and then tightens it to NOT NULL. Rows already
 * present receive NULL, so the tightening step succeeds only on an empty wis_feed.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class FeedSubdomainUpdater extends WisUpdateAdapter {
    @Override
    public void update() throws UpdateException {

        try {
            runUpdate("ALTER TABLE [dbo].[wis_feed] ADD [sds_id] int NULL");
            runUpdate("ALTER TABLE [dbo].[wis_feed] ALTER COLUMN [sds_id] int NOT NULL");

        } catch (SQLException e) {
            throw new UpdateException("An error occured while adding subdomain-column to feedtable", e);
        }
    }
}
