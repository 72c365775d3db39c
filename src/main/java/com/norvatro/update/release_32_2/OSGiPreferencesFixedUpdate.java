package com.norvatro.update.release_32_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class OSGiPreferencesFixedUpdate extends WisUpdateAdapter {
    public void update() throws UpdateException {
        try {
            // Exact-match renames from the nl.wis prefix to com.norvatro. Rows that were already
            // renamed match nothing, so running this again changes no rows.
            runUpdate("UPDATE preferences_fixed SET pf_unique_id = 'com.norvatro.workplace.gui.shell-tui' WHERE pf_unique_id = 'nl.wis.workplace.gui.shell-tui'");
            runUpdate("UPDATE preferences_fixed SET pf_unique_id = 'com.norvatro.workplace.mail.core' WHERE pf_unique_id = 'nl.wis.workplace.mail.core'");
        } catch (SQLException e) {
            throw new UpdateException("Error while renaming OSGi preferences keys", e);
        }
    }
}
