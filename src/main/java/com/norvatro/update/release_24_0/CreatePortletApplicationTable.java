/*
 * Creates site_portletapplications with two required Unicode columns of up to 512 characters, a
 * context root and a directory; no primary key is added.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class CreatePortletApplicationTable extends WisUpdateAdapter {
    @Override
    public void update() throws UpdateException {
        try {
            String query = "CREATE TABLE [dbo].[site_portletapplications] ( " +
                "[sp_contextroot] nvarchar(512) NOT NULL, " +
                "[sp_directory] nvarchar(512) NOT NULL" +
            ")";

            super.runUpdate(query);
        } catch (Exception e) {
            // Any failure is wrapped in an UpdateException that keeps the cause.
            throw new UpdateException("Failed to create site_portletapplications table.", e);
        }
    }
}
