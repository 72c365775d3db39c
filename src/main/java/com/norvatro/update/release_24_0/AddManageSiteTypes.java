/*
 * Creates manage_site_types with an int id and a description of up to 50 Unicode characters, then
 * adds the primary key on mst_id.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class AddManageSiteTypes extends WisUpdateAdapter {
    public void update() throws UpdateException {

        try {
            StringBuffer sql = new StringBuffer();

            sql.append("CREATE TABLE [dbo].[manage_site_types] ( ");
            sql.append("[mst_id] int NOT NULL, ");
            sql.append("[mst_description] nvarchar(50) NOT NULL");
            sql.append(")");

            runUpdate(sql.toString());

            // The key is added after the CREATE because the ALTER needs the table to exist. If the
            // CREATE fails, the catch rethrows before the ALTER runs.
            sql = new StringBuffer();
            sql.append("ALTER TABLE [dbo].[manage_site_types] WITH CHECK ADD ");
            sql.append("CONSTRAINT [PK_MANAGE_SITE_TYPES] PRIMARY KEY ([mst_id])");
            
            runUpdate(sql.toString());
        } catch (Exception e) {
            throw new UpdateException("Failed to create table manage_site_types.", e);
        }
    }
}
