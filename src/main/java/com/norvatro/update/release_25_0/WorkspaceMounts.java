/*
 * Creates the join table site_workspace_file_directories_mounts, which pairs a site_id with a
 * wfdm_id, and gives it a composite primary key over both columns. The SQL Server and PostgreSQL
 * branches take the same two steps in their own syntax: create the table, then add the key. On any
 * other database neither branch runs and the update returns without changing anything, and any
 * exception from either statement is wrapped in an UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Add tables for workspace mounts.
 */
public class WorkspaceMounts extends WisUpdateAdapter {
    /**
     * Check and add the workspace mounts tables.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {

            // Check which database we're running and create according to SQL spec.
            if (isMSSQL()) {
                runUpdate("CREATE TABLE [dbo].[site_workspace_file_directories_mounts] ( " +
                        "[site_id] int NOT NULL, " +
                        "[wfdm_id] int NOT NULL)");

                // The key is added once the table exists, so each (site_id, wfdm_id) pair may
                // appear only once and the same mount cannot be linked to a workspace twice.
                runUpdate("ALTER TABLE [dbo].[site_workspace_file_directories_mounts] " +
                        "WITH CHECK ADD CONSTRAINT " +
                        "[PK_SITE_WORKSPACE_FILE_DIRECTORIES_MOUNTS] " +
                        "PRIMARY KEY ([site_id], [wfdm_id])");

            } else if (isPostgreSQL()) {
                runUpdate("CREATE TABLE \"site_workspace_file_directories_mounts\" ( " +
                        "site_id int NOT NULL , " +
                        "wfdm_id int NOT NULL ) ;");

                runUpdate("ALTER TABLE \"site_workspace_file_directories_mounts\" " +
                        "ADD CONSTRAINT PK_site_workspace_file_directories_mounts " +
                        "PRIMARY KEY (site_id,wfdm_id); "
                );

            }


        } catch (Exception e) {
            throw new UpdateException("Failed to add workspace mounts support", e);
        }
    }
}
