/*
 * Creates wis_file_content_versionable, one row per file keyed on wf_id, with nullable major and
 * minor columns for a checked-out version, then gives every existing wis_file row an entry. SQL
 * Server and PostgreSQL get the same three steps with their own quoting. Any exception, not only
 * SQLException, is wrapped in UpdateException.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Creates wis_file_content_versionable for managing checkin/checkout status.
 */
public class FileContentVersionable extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                // Only wf_id is inserted below, so seeded rows leave both checked-out columns
                // NULL; for example, wis_file ids 4 and 9 yield the rows (NULL, NULL, 4) and
                // (NULL, NULL, 9).
                runUpdate("CREATE TABLE [dbo].[wis_file_content_versionable] ( [wfcve_checked_out_major] int NULL, [wfcve_checked_out_minor] int NULL, [wf_id] int NOT NULL)");
                runUpdate("ALTER TABLE [dbo].[wis_file_content_versionable] WITH CHECK ADD CONSTRAINT [PK_WIS_FILE_CONTENT_VERSIONABLE] PRIMARY KEY ([wf_id])");
                
                //This handles pre-existing content during upgrade
                runUpdate("INSERT INTO [dbo].[wis_file_content_versionable] (wf_id) SELECT wf_id FROM [dbo].[wis_file]");
            }
            else if (isPostgreSQL())
            {
                runUpdate("CREATE TABLE \"wis_file_content_versionable\" ( wfcve_checked_out_major int NULL , wfcve_checked_out_minor int NULL , wf_id int NOT NULL );");
                runUpdate("ALTER TABLE \"wis_file_content_versionable\" ADD CONSTRAINT PK_wis_file_content_versionable PRIMARY KEY (wf_id);");
                
                //This handles pre-existing content during upgrade
                runUpdate("INSERT INTO \"wis_file_content_versionable\" (wf_id) SELECT wf_id FROM \"wis_file\"");
            }
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to add content checkin/checkout support", e);
        }
    }
}
