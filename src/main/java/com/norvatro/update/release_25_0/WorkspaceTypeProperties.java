package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Adds a field to the workspacetypeobject that tells whether the Type has
 * a mount or not. Also adds a field that tells whether it is a start space.
 */

public class WorkspaceTypeProperties extends WisUpdateAdapter {

    /**
     * Add two columns to site_workspacetype table.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            if (isMSSQL()) {
                // SQL Server adds both columns in one statement; the other branch needs one ALTER
                // per column.
                runUpdate("ALTER TABLE site_workspace_type ADD site_startspace bit NULL, " +
                        "site_hasmount bit NULL");
            } else {
                // Any database other than SQL Server takes this PostgreSQL-style syntax.
                runUpdate("ALTER TABLE site_workspace_type ADD COLUMN site_startspace boolean NULL");
                runUpdate("ALTER TABLE site_workspace_type ADD COLUMN site_hasmount boolean NULL");
            }
            // Every existing row is set to false before NOT NULL is applied, since the constraint
            // would fail on null values.
            runUpdate("UPDATE site_workspace_type SET site_startspace = '0'");
            runUpdate("UPDATE site_workspace_type SET site_hasmount = '0'");

            if (isMSSQL()) {
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_startspace bit NOT NULL");
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_hasmount bit NOT NULL");
            } else {
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_startspace SET NOT NULL");
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_hasmount SET NOT NULL");
            }
        } catch (Exception e) {
            throw new UpdateException("Something went wrong when adding hasmount and siteproperties to site_workspacetype.", e);
        }
    }
}
