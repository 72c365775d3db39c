package com.norvatro.update.release_25_11;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * This update will fix workplace settings if not set
 */

public class FixWorkplaceSettings extends WisUpdateAdapter {

    /**
     * Update Workplace Settings SQL statement
     *
     * @throws UpdateException if the update fails.
     */
    public void update() throws UpdateException {
        try {
            // Adds default settings only for company 1 and only when it has no settings row yet,
            // so a second run inserts nothing; without company 1 nothing is inserted.
            String sql = "INSERT INTO wis_companies_workplace_settings (we_id, wcws_use_parent_settings, wcws_send_invitation) " +
                    "(SELECT we_id, '0', '1' " +
                    "FROM wis_companies " +
                    "WHERE we_id = 1 AND we_id NOT IN " +
                    "(SELECT we_id FROM wis_companies_workplace_settings));";

            runUpdate(sql);
        } catch (SQLException e) {
            String msg = "Failed to fix the workplace settings.";
            throw new UpdateException(msg, e);
        }
    }
}
