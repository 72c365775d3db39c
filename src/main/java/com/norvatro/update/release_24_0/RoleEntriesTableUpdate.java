/*
 * Creates the wis_roles_entries table, which links a role id to an mp_id with a status value. It
 * then adds a composite primary key on the pair, so each role and mp_id pair appears at most once.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RoleEntriesTableUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // All three columns are NOT NULL, which the primary key on wr_id and mp_id requires
            // for its part.
            runUpdate("CREATE TABLE [dbo].[wis_roles_entries] ( [wr_id] int NOT NULL, [mp_id] int NOT NULL, [wre_status] int NOT NULL)");
            runUpdate("ALTER TABLE [dbo].[wis_roles_entries] WITH CHECK ADD CONSTRAINT [PK_WIS_ROLES_ENTRIES] PRIMARY KEY ([wr_id], [mp_id])");
        } catch (SQLException e) {
            throw new UpdateException("Error creating wis_roles_entries table", e);
        }
    }

}
