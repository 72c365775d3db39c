/*
 * Puts the primary key PK_WIS_ROLES on wis_roles.wr_id, so it needs the table created by
 * RoleTableAddition and fails if the constraint name already exists.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RoleTablePrimaryKeyUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            runUpdate("ALTER TABLE [dbo].[wis_roles] WITH CHECK ADD CONSTRAINT [PK_WIS_ROLES] PRIMARY KEY ([wr_id])");
        } catch (SQLException e) {
            throw new UpdateException("Error setting primary key on wis_roles table", e);
        }
    }

}
