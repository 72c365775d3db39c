/*
 * Adds two columns to site_objects_team, a workspace-only filter flag and a member options
 * integer. Existing rows receive false and 7.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class TeamUpdateMemberOptions extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // On SQL Server the defaults stay in place, so later inserts may leave out both
            // columns.
            if (isMSSQL()) {
                //Add workspace member only filter column
                runUpdate("ALTER TABLE [dbo].[site_objects_team] ADD sot_workspace_only_filter bit NOT NULL DEFAULT 0");
                //Add member options column
                runUpdate("ALTER TABLE [dbo].[site_objects_team] ADD sot_member_options int NOT NULL DEFAULT 7");
            } else if (isPostgreSQL()) {
                runUpdate("ALTER TABLE \"site_objects_team\" ADD sot_workspace_only_filter boolean NOT NULL DEFAULT '0'");
                runUpdate("ALTER TABLE \"site_objects_team\" ADD sot_member_options int4 NOT NULL DEFAULT 7");
                // On PostgreSQL the defaults only fill the existing rows during the ADD. Once they
                // are dropped, the columns are still NOT NULL, so later inserts must give both
                // values.
                runUpdate("ALTER TABLE \"site_objects_team\" ALTER COLUMN sot_workspace_only_filter DROP DEFAULT");
                runUpdate("ALTER TABLE \"site_objects_team\" ALTER COLUMN sot_member_options DROP DEFAULT");
            }
        } catch (SQLException e) {
            // A failure in either dialect's statements is reported as one UpdateException.
            throw new UpdateException("Failure while adding site_objects_team.", e);
        }

    }
}
