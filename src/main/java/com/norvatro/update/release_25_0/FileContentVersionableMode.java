/*
 * Adds a nullable wfcve_checked_out_mode column to wis_file_content_versionable, typed bit on SQL
 * Server and boolean on PostgreSQL; rows already present get NULL in it.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Add wfcve_checked_out_mode to wis_file_content_versionable
 */
public class FileContentVersionableMode extends WisUpdateAdapter
{
    /**
     * Needs wis_file_content_versionable to exist already, as FileContentVersionable creates it;
     * otherwise the ALTER fails and is wrapped in UpdateException.
     */
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                runUpdate("ALTER TABLE [dbo].[wis_file_content_versionable] ADD wfcve_checked_out_mode bit NULL");
            }
            else if (isPostgreSQL())
            {
                runUpdate("ALTER TABLE \"wis_file_content_versionable\" ADD wfcve_checked_out_mode boolean NULL");
            }
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to add checkout mode on versionable content", e);
        }
    }
}
