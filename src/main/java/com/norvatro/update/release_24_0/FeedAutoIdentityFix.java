/*
 * Rebuilds wis_feed_file and wis_feed_forum so that wfe_id is a plain int primary key with no
 * IDENTITY, meaning inserts must supply it. Both tables are dropped together with their rows, then
 * created again one after the other, each followed by its primary key. The statements run on one
 * JDBC Statement taken from getConnection rather than through runUpdate.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class FeedAutoIdentityFix extends WisUpdateAdapter {

    @Override
    public void update() throws UpdateException {
        try
        {
            Connection connection = getConnection();
            // try-with-resources closes the statement when the block ends, even on failure; only
            // SQLException is caught and wrapped.
            try (Statement statement = connection.createStatement()) {
            String sql;

            // wis_feed_file
            sql = "DROP TABLE [dbo].[wis_feed_file]";
            statement.executeUpdate(sql);

            sql = "DROP TABLE [dbo].[wis_feed_forum]";
            statement.executeUpdate(sql);

            sql = "CREATE TABLE [dbo].[wis_feed_file] ( " +
                    "[wfe_id] int NOT NULL, " +
                    "[wfd_id] int NOT NULL" +
                  ")";

            statement.executeUpdate(sql);

            sql = "ALTER TABLE [dbo].[wis_feed_file] WITH CHECK ADD " +
                  "CONSTRAINT [PK_WIS_FEED_FILE] PRIMARY KEY ([wfe_id])";

            statement.executeUpdate(sql);

            sql = "CREATE TABLE [dbo].[wis_feed_forum] ( " +
                    "[wfe_id] int NOT NULL, " +
                    "[wfefo_forum_system_id] int NOT NULL, " +
                    "[wfefo_amount] int NULL" +
                  ")";

            statement.executeUpdate(sql);

            sql = "ALTER TABLE [dbo].[wis_feed_forum] WITH CHECK ADD " +
                  "CONSTRAINT [PK_WIS_FEED_FORUM] PRIMARY KEY ([wfe_id])";
            statement.executeUpdate(sql);
            }

        } catch (SQLException e) {
            throw new UpdateException("Error repairing auto Identity on feed tables", e);
        }
    }
}
