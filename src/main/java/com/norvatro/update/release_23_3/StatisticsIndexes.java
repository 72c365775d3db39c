/*
 * Rebuilds three indexes on the statistics tables. For each index it drops the index if it is
 * already there, then creates it again on the id column. The steps run through runUpdate in order,
 * and any SQLException stops the sequence and is rethrown as an UpdateException.
 */
package com.norvatro.update.release_23_3;

import java.sql.SQLException;

public class StatisticsIndexes extends com.norvatro.update.updater.WisUpdateAdapter {


    public void update() throws com.norvatro.update.updater.UpdateException {
        try {
            // Drop table index
            String query = "IF EXISTS (SELECT name FROM sysindexes WHERE name = 'IX_site_statistics_views_backup') DROP INDEX dbo.site_statistics_views_backup.IX_site_statistics_views_backup";
            // The IF EXISTS guard looks the name up in sysindexes. On a database where the index
            // was never made, the drop is skipped, and the CREATE that follows does not hit a
            // duplicate name.
            runUpdate(query);

            query = "CREATE INDEX IX_site_statistics_views_backup ON dbo.site_statistics_views_backup (ssb_id)";
            runUpdate(query);

            // Drop table index
            query = "IF EXISTS (SELECT name FROM sysindexes WHERE name = 'IX_site_statistics_hourly') DROP INDEX dbo.site_statistics_hourly.IX_site_statistics_hourly";
            runUpdate(query);

            query = "CREATE INDEX IX_site_statistics_hourly ON dbo.site_statistics_hourly (ssd_id)";
            runUpdate(query);

            // Drop table index
            query = "IF EXISTS (SELECT name FROM sysindexes WHERE name = 'IX_site_statistics_daily_pages') DROP INDEX dbo.site_statistics_daily_pages.IX_site_statistics_daily_pages";
            runUpdate(query);

            query = "CREATE INDEX IX_site_statistics_daily_pages ON dbo.site_statistics_daily_pages (ssd_id)";
            runUpdate(query);

        } catch (SQLException e) {
            throw new com.norvatro.update.updater.UpdateException("Error adding indexes to statistics tables", e);
        }
    }

}
