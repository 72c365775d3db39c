/*
 * Creates site_objects_portlets, keyed by so_id, and site_objects_portlets_preferences. The second
 * table holds a preference name and an optional ntext value for each so_id and wu_id, with no key
 * of its own.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class CreatePortletObjectTables extends WisUpdateAdapter {
    @Override
    public void update() throws UpdateException {
        try {
            String query = "CREATE TABLE [dbo].[site_objects_portlets] ( " +
                "[so_id] int NOT NULL, " +
                "[sop_id] nvarchar(512) NOT NULL" +
            ")";

            super.runUpdate(query);

            query = "ALTER TABLE [dbo].[site_objects_portlets] WITH CHECK ADD " +
                    "CONSTRAINT [PK_SITE_OBJECTS_PORTLETS] PRIMARY KEY ([so_id])";

            super.runUpdate(query);

            // Nothing constrains so_id and wu_id in this table, so several preference rows may
            // share both values.
            query = "CREATE TABLE [dbo].[site_objects_portlets_preferences] ( " +
                "[so_id] int NOT NULL, " +
                "[wu_id] int NOT NULL, " +
                "[sopp_preference] nvarchar(512) NOT NULL, " +
                "[sopp_value] ntext NULL" +
            ")";

            super.runUpdate(query);
        } catch (Exception e) {
            throw new UpdateException("Failed to create portlet-object tables.");
        }
    }
}
