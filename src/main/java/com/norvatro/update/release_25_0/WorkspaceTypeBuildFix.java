/*
 * Replaces the primary key of site_workspace_type_build with one over site_id and we_id, keeping
 * the constraint name. SQL Server uses bracketed names, and every other database takes the second
 * branch. The old key is dropped first because a table holds only one primary key; if rows repeat
 * a (site_id, we_id) pair, the add fails and an UpdateException is thrown.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Makes workspace type buildup primary key unique.
 */
public class WorkspaceTypeBuildFix extends WisUpdateAdapter {
    /**
     * Recreate the primary key on site_id and we_id.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            if (isMSSQL()) {
                runUpdate("ALTER TABLE [dbo].[site_workspace_type_build] DROP CONSTRAINT [PK_SITE_WORKSPACE_TYPE_BUILD]");
                runUpdate("ALTER TABLE [dbo].[site_workspace_type_build] WITH CHECK ADD CONSTRAINT [PK_SITE_WORKSPACE_TYPE_BUILD] PRIMARY KEY ([site_id], [we_id])");
            } else {
                runUpdate("ALTER TABLE site_workspace_type_build DROP CONSTRAINT pk_site_workspace_type_build;");
                runUpdate("ALTER TABLE site_workspace_type_build ADD CONSTRAINT pk_site_workspace_type_build PRIMARY KEY(site_id, we_id);");
            }

        } catch (Exception e) {
            throw new UpdateException("Failed to add primary key.", e);
        }
    }
}
