/*
 * Adds a nullable wf_owner_id column to wis_file and fills it from wf_creator_id for every
 * existing row; the ALTER must run first so the UPDATE has a column to set.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * This update adds a file owner column, filled with the file's creator.
 */
public class FileUpdate extends WisUpdateAdapter
{
    @Override
    public void update() throws UpdateException
    {
        try
        {
            runUpdate("ALTER TABLE [dbo].[wis_file] ADD [wf_owner_id] [INT] NULL");
            runUpdate("UPDATE [dbo].[wis_file] SET [wf_owner_id] = [wf_creator_id]");
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to add file owner column", e);
        }
    }
}
