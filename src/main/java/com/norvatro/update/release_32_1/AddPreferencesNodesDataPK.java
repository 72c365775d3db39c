/*
 * Adds a composite primary key over pn_id and pnd_key to preferences_nodes_data. On MSSQL the key
 * column is first stripped of trailing blanks and then made a non-null NVARCHAR(512), because a
 * primary key column cannot be nullable. Other databases go straight to adding the constraint.
 */
package com.norvatro.update.release_32_1;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddPreferencesNodesDataPK extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            if (isMSSQL()) {
                // The trim runs before the column type change, so the stored values are already
                // trimmed when the column is altered.
                runUpdate("UPDATE [dbo].[preferences_nodes_data] SET [pnd_key] = RTRIM([pnd_key])");
                runUpdate("ALTER TABLE [dbo].[preferences_nodes_data] ALTER COLUMN [pnd_key] NVARCHAR(512) NOT NULL");
            }

            Column pnId = new Column("pn_id", DataType.INT);
            pnId.setPrimary(true);

            Column key = new Column("pnd_key", DataType.VARCHAR);
            key.setPrimary(true);

            getSqlHelper().addPrimaryConstraint("preferences_nodes_data", new Column[]{pnId, key});
        } catch (SQLException e) {
            throw new UpdateException("Failed to add PK to preferences_nodes_data", e);
        }
    }
}
