/*
 * Adds the non-null bit column wr_shared to wis_roles, so that table must already exist; with
 * DEFAULT 0, every existing role row starts with the value 0.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RoleSharedTableUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            runUpdate("ALTER TABLE [dbo].[wis_roles] ADD [wr_shared] bit DEFAULT 0 NOT NULL");
        } catch (SQLException e) {
            throw new UpdateException("Error adding column wr_shared to table wis_roles", e);
        }
    }

}
