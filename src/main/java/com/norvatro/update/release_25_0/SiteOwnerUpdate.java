package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**Adds the site_owner column to the site table and sets it from the owner of the site's workspace; on MSSQL
 * only sites with a milestone id of 4 are updated.*/
public class SiteOwnerUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            if (isMSSQL()) {
                // The default fills existing rows with -1 and stays for every site the next
                // statement does not set.
                runUpdate("ALTER TABLE [dbo].[site] ADD [site_owner] [INT] DEFAULT -1 NOT NULL");
                // Each site with milestone 4 needs exactly one workspace row. With none, the
                // subquery gives NULL for a NOT NULL column. With more than one, the subquery
                // fails.
                runUpdate("UPDATE [dbo].[site] SET site_owner = (SELECT sw_owner_id FROM site_workspace SW WHERE SW" +
                        ".site_id = site.site_id) WHERE site_mst_id = 4;");
            } else if (isPostgreSQL()) {
                runUpdate("ALTER TABLE \"site\" ADD COLUMN site_owner INT DEFAULT -1 NOT NULL ");
                runUpdate("UPDATE \"site\" SET site_owner = (SELECT sw_owner_id FROM site_workspace WHERE " +
                        "site_workspace.site_id = site.site_id) WHERE EXISTS (SELECT 1 FROM site_workspace WHERE site_workspace.site_id = site.site_id);");
            }
        } catch (SQLException e) {
            throw new UpdateException("Error creating discussion mounts", e);
        }
    }
}
