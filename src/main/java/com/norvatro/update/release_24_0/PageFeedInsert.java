package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates wis_feed_page, which holds pairs of wfe_id and sp_id.
 */
public class PageFeedInsert extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            Connection conn = getConnection();

            try (Statement stmt = conn.createStatement()) {
                // wfe_id has no IDENTITY here, so each insert must supply it. Because it is the only
                // key column, each wfe_id can appear in just one row.
                String sql = "CREATE TABLE [dbo].[wis_feed_page] (" + " [wfe_id] int NOT NULL,"
                        + " [sp_id] int NOT NULL)";
                stmt.executeUpdate(sql);

                sql = "ALTER TABLE [dbo].[wis_feed_page] WITH CHECK ADD CONSTRAINT "
                        + "[PK_WIS_FEED_PAGE] PRIMARY KEY ([wfe_id])";
                stmt.executeUpdate(sql);
            }

        } catch (SQLException e) {
            throw new UpdateException("Failed to create table wis_feed_page.", e);
        }
    }
}
