/*
 * Creates wis_file_content_versions, keyed on major, minor and wf_id, so a file can hold many
 * versions but each number pair only once. It then records every existing file as version 1.0 and
 * drops wf_size from wis_file. The seed copies each file's creator, last modifier and their dates,
 * so the schema change and the data copy happen in one update.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Adds wis_file_content_versions for tracking version information and drops wf_size from wis_file
 */
public class FileContentVersions extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                // The INSERT below has no column list, so its values fill columns by position in
                // this order: a file with wf_id 7 created by user 3 becomes (3, created, modifier,
                // modified, 1, 0, 7), and reordering these columns would misplace values.
                runUpdate("CREATE TABLE [dbo].[wis_file_content_versions] ( [wfcv_creator_id] int NOT NULL, [wfcv_created] datetime NOT NULL, [wfcv_last_modifier_id] int NOT NULL, [wfcv_last_modified] datetime NOT NULL, [wfcv_major] int NOT NULL, [wfcv_minor] int NOT NULL, [wf_id] int NOT NULL)");
                runUpdate("ALTER TABLE [dbo].[wis_file_content_versions] ADD CONSTRAINT [PK_WIS_FILE_CONTENT_VERSIONS] PRIMARY KEY ([wfcv_major], [wfcv_minor], [wf_id])");
                
                //This handles pre-existing content during upgrade
                runUpdate("INSERT INTO [dbo].[wis_file_content_versions] SELECT wf_creator_id, wf_created, wf_last_modifier_id, wf_last_modified, 1, 0, wf_id FROM [dbo].[wis_file]");
                
                // The wf_size values are not copied into the new table before this drop.
                runUpdate("ALTER TABLE [dbo].[wis_file] DROP COLUMN [wf_size]");
            }
            else if (isPostgreSQL())
            {
                runUpdate("CREATE TABLE \"wis_file_content_versions\" ( wfcv_creator_id int NOT NULL , wfcv_created timestamp NOT NULL , wfcv_last_modifier_id int NOT NULL , wfcv_last_modified timestamp NOT NULL , wfcv_major int NOT NULL , wfcv_minor int NOT NULL , wf_id int NOT NULL );");
                runUpdate("ALTER TABLE \"wis_file_content_versions\" ADD CONSTRAINT PK_wis_file_content_versions PRIMARY KEY (wfcv_major,wfcv_minor,wf_id);");
                
                //This handles pre-existing content during upgrade
                runUpdate("INSERT INTO \"wis_file_content_versions\" SELECT wf_creator_id, wf_created, wf_last_modifier_id, wf_last_modified, 1, 0, wf_id FROM \"wis_file\"");
                
                runUpdate("ALTER TABLE \"wis_file\" DROP COLUMN \"wf_size\"");
            }
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to add content version support", e);
        }
    }
}
