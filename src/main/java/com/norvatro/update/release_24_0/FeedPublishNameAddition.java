/*
 * Adds a required wfe_publish_name column to wis_feed in two steps, first nullable and then NOT
 * NULL, with both statements run on one Statement from the adapter's connection.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class FeedPublishNameAddition extends WisUpdateAdapter {

    @Override
    public void update() throws UpdateException {
        try
        {
            Connection connection = getConnection();
            try (Statement statement = connection.createStatement()) {
            String sql;

            // wis_feed
            sql = "ALTER TABLE [dbo].[wis_feed] " +
                  "ADD [wfe_publish_name] nvarchar(255) NULL ";
            statement.executeUpdate(sql);
            // No value is filled in between, so every existing row holds null here and this step
            // succeeds only while wis_feed is empty.
            sql = "ALTER TABLE [dbo].[wis_feed] " +
                  "ALTER COLUMN [wfe_publish_name] nvarchar(255) NOT NULL ";
            statement.executeUpdate(sql);
            }
        } catch (SQLException e) {
            // A failure in either ALTER ends up here, with the SQLException kept as the cause.
            throw new UpdateException("Error adding column to feed tables", e);
        }
    }
}
