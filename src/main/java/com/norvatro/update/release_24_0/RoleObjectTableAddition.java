/*
 * Creates wis_roles_objects, which links a role to an object id, an object type and a we_id. It
 * adds a primary key over all four columns, so only a fully identical row counts as a duplicate.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RoleObjectTableAddition extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            runUpdate("CREATE TABLE [dbo].[wis_roles_objects] ( [wr_id] int NOT NULL, [wro_object_id] int NOT NULL, [wro_object_type] int NOT NULL, [we_id] int NOT NULL)");
            // The key must be added after the CREATE above, because it refers to that table.
            runUpdate("ALTER TABLE [dbo].[wis_roles_objects] WITH CHECK ADD CONSTRAINT [PK_WIS_ROLES_OBJECTS] PRIMARY KEY ([wr_id], [wro_object_id], [wro_object_type], [we_id])");
        } catch (SQLException e) {
            throw new UpdateException("Error creating wis_roles_objects table", e);
        }
    }

}
