/*
 * Creates manage_site_workspace_entity_favorites_types, a table of an int id and a name of at most
 * 20 characters, then sets msweft_id as its primary key through ALTER TABLE WITH CHECK.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class AddWorkspaceFavoritesTypesTable extends WisUpdateAdapter {
    public void update() throws UpdateException {

        try {
            StringBuffer sql = new StringBuffer();

            sql.append("CREATE TABLE [dbo].[manage_site_workspace_entity_favorites_types] ( ");
            sql.append("[msweft_id] int NOT NULL, ");
            sql.append("[msweft_name] varchar(20) NOT NULL");
            sql.append(")");

            runUpdate(sql.toString());

            // The key goes in a separate statement once the table exists, and a failure in either
            // step surfaces as the same UpdateException.
            sql = new StringBuffer();
            sql.append("ALTER TABLE [dbo].[manage_site_workspace_entity_favorites_types] WITH CHECK ADD ");
            sql.append("CONSTRAINT [PK_MANAGE_SITE_WORKSPACE_ENTITY_FAVORITES_TYPES] PRIMARY KEY ([msweft_id])");

            runUpdate(sql.toString());
        } catch (Exception e) {
            throw new UpdateException("Failed to create table manage_site_workspace_entity_favorites_types.", e);
        }
    }
}
