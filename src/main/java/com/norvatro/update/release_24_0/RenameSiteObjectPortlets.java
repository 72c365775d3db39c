/*
 * Renames two tables with the SQL Server procedure sp_rename, dropping the plural "s" from
 * site_objects_portlets and from its preferences table. If the second rename fails, the first one
 * stays in effect.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class RenameSiteObjectPortlets extends WisUpdateAdapter {

    public void update() throws UpdateException {

        try {
            runUpdate("sp_rename 'site_objects_portlets', 'site_objects_portlet'");
            runUpdate("sp_rename 'site_objects_portlets_preferences', 'site_objects_portlet_preferences'");
        } catch (Exception e) {
            UpdateException ue = new UpdateException("Cannot rename table.");
            // The cause is attached through initCause, so the original SQL error stays in the
            // exception chain.
            ue.initCause(e);
            throw ue;
        }

    }
}
