/*
 * Creates the wis_roles table with an identity id, a required name of up to 50 characters, an
 * optional description and a required wc_id. Its primary key is added by
 * RoleTablePrimaryKeyUpdate.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RoleTableAddition extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            runUpdate("CREATE TABLE [dbo].[wis_roles] ( [wr_id] int IDENTITY(1,1) NOT NULL, [wr_name] nvarchar(50) NOT NULL, [wr_description] nvarchar(255) NULL, [wc_id] int NOT NULL)");

        } catch (SQLException e) {
            throw new UpdateException("Error creating wis_roles table", e);
        }
    }

}
