/*
 * Creates the three feed tables of Release 24.0, wis_feed and its two detail tables wis_feed_file
 * and wis_feed_forum, each with a primary key on wfe_id. One JDBC Statement runs six DDL commands
 * in sequence, and each ALTER follows the CREATE of the table it constrains. Any SQLException is
 * rethrown as an UpdateException. A failure partway through does not undo tables created before
 * it.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates database tables for feeds (new feature of Release 24.0)
 * 
 * @see FileFeedSubDirectoryAddition
 */
public class FeedTableCreation extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            Connection conn = getConnection();

            // The Statement is closed by try-with-resources even when a command fails; the
            // Connection from getConnection is left open here.
            try (Statement stmt = conn.createStatement()) {
            // IDENTITY(1,1) numbers feed rows 1, 2, 3 and so on; only wfe_name is required among
            // the descriptive columns.
            String sql = "CREATE TABLE [dbo].[wis_feed] (" + " [wfe_id] int IDENTITY(1,1) NOT NULL,"
                    + " [wfe_name] nvarchar(255) NOT NULL," + " [wfe_description] nvarchar(1024) NULL,"
                    + " [wfe_language] nvarchar(4) NULL," + " [wfe_author] nvarchar(255) NULL,"
                    + " [wfe_type] nvarchar(255) NULL," + " [wfe_refresh] int NULL," + " [wfe_created] datetime NULL)";
            stmt.executeUpdate(sql);

            // The key is added as a separate command after CREATE TABLE, so it needs the table
            // created by the previous call.
            sql = "ALTER TABLE [dbo].[wis_feed] WITH CHECK ADD CONSTRAINT "
                    + "[PK_WIS_FEED] PRIMARY KEY ([wfe_id])";
            stmt.executeUpdate(sql);

            // wfd_id is the only payload column here; FileFeedSubDirectoryAddition adds a further
            // flag to this table.
            sql = "CREATE TABLE [dbo].[wis_feed_file] (" + " [wfe_id] int IDENTITY(1,1) NOT NULL,"
                    + " [wfd_id] int NOT NULL)";
            stmt.executeUpdate(sql);

            sql = "ALTER TABLE [dbo].[wis_feed_file] WITH CHECK ADD CONSTRAINT "
                    + "[PK_WIS_FEED_FILE] PRIMARY KEY ([wfe_id])";
            stmt.executeUpdate(sql);

            // wfefo_amount is nullable while the forum system id is required.
            sql = "CREATE TABLE [dbo].[wis_feed_forum] (" + " [wfe_id] int IDENTITY(1,1) NOT NULL,"
                    + " [wfefo_forum_system_id] int NOT NULL," + " [wfefo_amount] int NULL)";
            stmt.executeUpdate(sql);

            sql = "ALTER TABLE [dbo].[wis_feed_forum] WITH CHECK ADD CONSTRAINT "
                    + "[PK_WIS_FEED_FORUM] PRIMARY KEY ([wfe_id])";
            stmt.executeUpdate(sql);
            }
        } catch (SQLException e) {
            throw new UpdateException("Could not run sqlscript (feedtable)", e);
        }
    }
}
