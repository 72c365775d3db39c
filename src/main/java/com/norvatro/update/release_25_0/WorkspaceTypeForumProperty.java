package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Adds a field to the workspacetypeobject that tells whether the Type has
 * a forum or not.
 */
public class WorkspaceTypeForumProperty extends WisUpdateAdapter {
    /**
     * Add site_hasForum column to site_workspace_type table.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            if (isMSSQL()) {
                // Added as nullable first so existing rows accept the new column; NOT NULL comes
                // only after every row is filled.
                runUpdate("ALTER TABLE site_workspace_type ADD site_hasforum bit NULL");
            } else if (isPostgreSQL()) {
                runUpdate("ALTER TABLE site_workspace_type ADD COLUMN site_hasforum boolean NULL");
            }

            // The string '0' is accepted by both a bit and a boolean column, so one statement
            // serves both databases.
            runUpdate("UPDATE site_workspace_type SET site_hasforum = '0'");

            if (isMSSQL()) {
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_hasforum bit NOT NULL");
            } else if (isPostgreSQL()) {
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_hasforum SET NOT NULL");
            }

        } catch (Exception e) {

            throw new UpdateException("Error while adding site_hasforum column to site_workspacetype.", e);

        }
    }
}
