package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Changes the wus_value field from varchar to store byte[].
 */
public class UserSettingsValueUpdate extends WisUpdateAdapter {
    /**
     * Change the column wus_value from <code>varchar</code> to store a
     * <code>byte[]</code>.
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {
        try {
            // The column is dropped and added again instead of changing its type;
            // existing values are lost.
            runUpdate("ALTER TABLE wis_users_settings DROP COLUMN wus_value");

            // Add as a byte stream.
            if (isMSSQL()) {
                // The column is re-added as nullable because rows kept after the drop have no
                // value for it.
                runUpdate("ALTER TABLE wis_users_settings ADD wus_value varbinary (1000) NULL");
            } else {
                // Every database other than SQL Server gets PostgreSQL's byte type bytea here.
                runUpdate("ALTER TABLE wis_users_settings ADD wus_value bytea NULL");
            }
        } catch (SQLException e) {
            throw new UpdateException("Failure while changing column wus_value.", e);
        }
    }
}
