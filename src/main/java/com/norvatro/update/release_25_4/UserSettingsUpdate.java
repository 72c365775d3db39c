/*
 * On PostgreSQL, drops wis_users_settings and recreates it empty, with wus_value stored as bytea
 * and a primary key over wus_id, wus_name and wu_id, so existing settings are not kept. On other
 * databases the method does nothing.
 */
package com.norvatro.update.release_25_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Change primary key in wis_users_settings.
 */
public class UserSettingsUpdate extends WisUpdateAdapter {
    /**
     * Recreate wis_users_settings with the new primary key (PostgreSQL only).
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {
        if (isPostgreSQL()) {
            try {
                runUpdate("DROP TABLE wis_users_settings");
                runUpdate("CREATE TABLE \"wis_users_settings\" ( " +
                        "wus_id varchar (100) NOT NULL , " +
                        "wus_value bytea NULL , " +
                        "wus_name varchar (100) NOT NULL , " +
                        "wus_expire varchar (25) NULL , " +
                        "wu_id int NOT NULL ) ; ");

                // Under this key one user may hold the same wus_id under several wus_name values,
                // but each triple only once.
                runUpdate("ALTER TABLE \"wis_users_settings\" " +
                        "ADD CONSTRAINT PK_wis_users_settings " +
                        "PRIMARY KEY (wus_id,wus_name,wu_id); ");
            } catch (SQLException e) {
                e.printStackTrace();
                throw new UpdateException("Error changing wis_user_settings table");
            }
        }
    }
}
