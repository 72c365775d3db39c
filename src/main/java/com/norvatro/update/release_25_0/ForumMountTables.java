package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ForumMountTables extends WisUpdateAdapter
{

    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                // de_id is not unique here, so the same discussion can be mounted more than once,
                // each time under a new dm_id.
                runUpdate("CREATE TABLE [dbo].[discussion_mounts] ( [dm_id] int IDENTITY(1,1) NOT NULL, [de_id] int NOT NULL)");
                runUpdate("ALTER TABLE [dbo].[discussion_mounts] WITH CHECK ADD CONSTRAINT [PK_DISCUSSION_MOUNTS] PRIMARY KEY ([dm_id])");

                runUpdate("CREATE TABLE [dbo].[site_workspace_discussion_mounts] ( [site_id] int NOT NULL, [dm_id] int NOT NULL)");
                // The composite key lets a site hold many mounts and a mount appear in many sites,
                // but each pair only once.
                runUpdate("ALTER TABLE [dbo].[site_workspace_discussion_mounts] WITH CHECK ADD CONSTRAINT [PK_SITE_WORKSPACE_DISCUSSION_MOUNTS] PRIMARY KEY ([site_id], [dm_id])");
            }
            else if (isPostgreSQL())
            {
                runUpdate("CREATE TABLE \"discussion_mounts\" ( dm_id serial NOT NULL , de_id int NOT NULL ) ;");
                runUpdate("ALTER TABLE \"discussion_mounts\" ADD CONSTRAINT PK_discussion_mounts PRIMARY KEY (dm_id); ");
                
                runUpdate("CREATE TABLE \"site_workspace_discussion_mounts\" ( site_id int NOT NULL , dm_id int NOT NULL ) ;");
                runUpdate("ALTER TABLE \"site_workspace_discussion_mounts\" ADD CONSTRAINT PK_site_workspace_discussion_mounts PRIMARY KEY (site_id,dm_id); ");
            }
        }
        catch (SQLException e)
        {
            throw new UpdateException("Error creating discussion mounts", e);
        }
    }
}
