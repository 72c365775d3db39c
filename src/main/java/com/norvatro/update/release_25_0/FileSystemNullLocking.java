/*
 * Creates wis_file_null_locks, which ties a lock's wfl_id to a file that is named but may not
 * exist, identified by its folder wfd_id and a name of up to 255 characters.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Adds locking support for file system non-existent items (files), identified by folder and name.
 */
public class FileSystemNullLocking extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                runUpdate("CREATE TABLE [dbo].[wis_file_null_locks] ( [wfnl_name] nvarchar(255) NOT NULL, [wfd_id] int NOT NULL, [wfl_id] int NOT NULL)");
                // The key is wfl_id alone, so each lock names one folder-and-name pair, while the
                // same pair may appear under several locks.
                runUpdate("ALTER TABLE [dbo].[wis_file_null_locks] WITH CHECK ADD CONSTRAINT [PK_WIS_FILE_NULL_LOCKS] PRIMARY KEY ([wfl_id])");
            }
            else if (isPostgreSQL())
            {
                runUpdate("CREATE TABLE \"wis_file_null_locks\" ( wfnl_name varchar (255) NOT NULL, wfd_id int NOT NULL, wfl_id int NOT NULL);");
                runUpdate("ALTER TABLE \"wis_file_null_locks\" ADD CONSTRAINT PK_wis_file_null_locks PRIMARY KEY (wfl_id);");
            }
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to add file system null-resource locking support", e);
        }
    }
}
