package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Adds wis_file_reactions to store reactions on a file, optionally tied to a content version
 */
public class FileReactions extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                // wfcv_major and wfcv_minor are nullable, so a reaction can leave the version
                // unset; when they are set, the pair together with wf_id has the same shape as the
                // three key columns of wis_file_content_versions.
                runUpdate("CREATE TABLE [dbo].[wis_file_reactions] ( [wfr_id] int IDENTITY(1,1) NOT NULL, [wfr_contents] ntext NULL, [wfr_creator_id] int NOT NULL, [wfr_created] datetime NOT NULL, [wfr_last_modifier_id] int NOT NULL, [wfr_last_modified] datetime NOT NULL, [wf_id] int NOT NULL, [wfcv_major] int NULL, [wfcv_minor] int NULL)");
                runUpdate("ALTER TABLE [dbo].[wis_file_reactions] WITH CHECK ADD CONSTRAINT [PK_WIS_FILE_REACTIONS] PRIMARY KEY ([wfr_id])");
            }
            else if (isPostgreSQL())
            {
                runUpdate("CREATE TABLE \"wis_file_reactions\" ( wfr_id serial NOT NULL , wfr_contents text NULL , wfr_creator_id int NOT NULL , wfr_created timestamp NOT NULL , wfr_last_modifier_id int NOT NULL , wfr_last_modified timestamp NOT NULL , wf_id int NOT NULL , wfcv_major int NULL , wfcv_minor int NULL ) ;");
                runUpdate("ALTER TABLE \"wis_file_reactions\" ADD CONSTRAINT PK_wis_file_reactions PRIMARY KEY (wfr_id);");
            }
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to add support for file reactions", e);
        }
    }
}
