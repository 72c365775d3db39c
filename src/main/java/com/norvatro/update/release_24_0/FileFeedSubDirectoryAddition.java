/*
 * Adds the non-null bit column wfefi_includeSubdirs to wis_feed_file, so that table must already
 * exist, as created by FeedTableCreation. Any SQL failure is rethrown as an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class FileFeedSubDirectoryAddition extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            Connection conn = getConnection();

            try (Statement stmt = conn.createStatement()) {
                // DEFAULT 0 lets SQL Server add a NOT NULL column to a table that already has
                // rows, filling each existing row with 0.
                String sql = "ALTER TABLE [dbo].[wis_feed_file] ADD "
                        + "[wfefi_includeSubdirs] bit DEFAULT 0 NOT NULL ";
                stmt.executeUpdate(sql);
            }

        } catch (SQLException e) {
            throw new UpdateException("Error adding column to file feed table", e);
        }
    }
}
