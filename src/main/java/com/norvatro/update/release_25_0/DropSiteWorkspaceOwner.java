/*
 * Drops sw_owner_id from site_workspace. It then sets site_owner on every site whose site_mst_id
 * is 2 to the we_id of the company matching that site's wc_id, using bracketed names on SQL Server
 * and quoted names on PostgreSQL.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropSiteWorkspaceOwner extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                runUpdate("ALTER TABLE [dbo].[site_workspace] DROP COLUMN sw_owner_id;");
                // The subquery is correlated per site row: a site with no matching company gets
                // NULL, and more than one match makes the statement fail.
                runUpdate("UPDATE [dbo].[site] SET site_owner = (SELECT we_id FROM wis_companies wc WHERE wc.wc_id = site.wc_id) WHERE site_mst_id=2;");
            }
            else if (isPostgreSQL())
            {
                runUpdate("ALTER TABLE \"site_workspace\" DROP sw_owner_id; ");
                runUpdate("UPDATE \"site\" SET site_owner = (SELECT we_id FROM wis_companies wc WHERE wc.wc_id = site.wc_id) WHERE site_mst_id=2;");
            }
        }
        catch (SQLException e)
        {
            throw new UpdateException("Error dropping site_workspace owner column", e);
        }
    }
}
