/*
 * Changes site_objects_mailreader by dropping som_ssl_fallback and adding three nullable
 * nvarchar(250) columns, som_domain, som_path and som_spn. The commands run one after another, and
 * any exception is wrapped in an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class MailObjectUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // Drop SSL fallback
            runUpdate("ALTER TABLE [dbo].[site_objects_mailreader] DROP COLUMN [som_ssl_fallback]");

            // Add new fields
            runUpdate("ALTER TABLE [dbo].[site_objects_mailreader] ADD [som_domain] nvarchar(250) NULL");
            // All the new columns are nullable, so existing mail reader rows receive NULL without
            // needing a default.
            runUpdate("ALTER TABLE [dbo].[site_objects_mailreader] ADD [som_path] nvarchar(250) NULL");
            runUpdate("ALTER TABLE [dbo].[site_objects_mailreader] ADD [som_spn] nvarchar(250) NULL");
        } catch (Exception e) {
            throw new UpdateException("Could not update the mailreader table.", e);
        }
    }

}
