/*
 * Creates two search index tables, each followed by its primary key. The first is
 * site_searchindex, keyed by site_id, with a nullable last-update datetime and a bigint time
 * taken. The second is wis_file_directories_searchindex, keyed by wfd_id, with a nullable ml_id.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class AddSearchindexTables extends WisUpdateAdapter {
    @Override
    public void update() throws UpdateException {
        try {
            String sql = "CREATE TABLE [dbo].[site_searchindex] ( " +
                    "[site_id] int NOT NULL, " +
                    "[ss_last_update] datetime NULL, " +
                    "[time_taken] bigint NULL" +
                    ") ";

            runUpdate(sql);

            sql = "ALTER TABLE [dbo].[site_searchindex] WITH CHECK ADD " +
                    "CONSTRAINT [PK_SITE_SEARCHINDEX] PRIMARY KEY ([site_id])";

            runUpdate(sql);

            // create wis_file_directories_searchindex table
            sql = "CREATE TABLE [dbo].[wis_file_directories_searchindex] ( " +
                    "[wfd_id] int NOT NULL, " +
                    "[ml_id] int NULL" +
                    ")";

            // ConfigSearchEngine fills this table with one row per wis_file_directories entry,
            // giving only wfd_id, so ml_id stays null there.
            runUpdate(sql);

            sql = "ALTER TABLE [dbo].[wis_file_directories_searchindex] WITH CHECK ADD " +
                    "CONSTRAINT [PK_WIS_FILE_DIRECTORIES_SEARCHINDEX] PRIMARY KEY ([wfd_id])";

            runUpdate(sql);


        } catch (Exception e) {
            // A failure at any of the four steps ends the update; tables created before the
            // failing step are not dropped here.
            throw new UpdateException("Failed creating searchindex tables.", e);
        }
    }
}
