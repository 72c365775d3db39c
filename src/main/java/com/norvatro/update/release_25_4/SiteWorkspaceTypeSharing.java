/*
 * Adds a required site_shared flag to site_workspace_type in three steps: add it as nullable, set
 * every existing row to false, then make it NOT NULL. This order lets existing rows pass the NOT
 * NULL change. Only the exact dialect names "Microsoft SQL Server" and "PostgreSQL" run anything.
 */
package com.norvatro.update.release_25_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Add property shared to workspacetype.
 */
public class SiteWorkspaceTypeSharing extends WisUpdateAdapter {
    /**
     * Add property shared to workspacetype.
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {

        try {
            if (getSqlDialect().equals("Microsoft SQL Server")) {
                runUpdate("ALTER TABLE site_workspace_type ADD site_shared bit NULL");
                runUpdate("UPDATE site_workspace_type SET site_shared = 0");
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_shared bit NOT NULL");
            } else if (getSqlDialect().equals("PostgreSQL")) {
                runUpdate("ALTER TABLE site_workspace_type ADD site_shared boolean NULL");
                // PostgreSQL reads the string '0' as boolean false, while SQL Server's bit column
                // above takes the number 0.
                runUpdate("UPDATE site_workspace_type SET site_shared = '0'");
                runUpdate("ALTER TABLE site_workspace_type ALTER COLUMN site_shared SET NOT NULL");
            }

        } catch (SQLException e) {
            throw new UpdateException("Error adding site_shared column to site_workspace_type table", e);
        }
    }
}
