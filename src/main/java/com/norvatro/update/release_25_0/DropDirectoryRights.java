/*
 * Drops the wis_file_directories_rights table, choosing quoting by database: bracketed with the
 * dbo schema for SQL Server, double-quoted for PostgreSQL.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * This update drops the table wis_file_directories_rights
 */
public class DropDirectoryRights extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            // When neither database check is true, no statement runs and update returns normally.
            if (isMSSQL())
                runUpdate("DROP TABLE [dbo].[wis_file_directories_rights]");
            else if (isPostgreSQL())
                runUpdate("DROP TABLE \"wis_file_directories_rights\"");
        }
        catch (SQLException e)
        {
            throw new UpdateException("Failed to delete directory rights table.", e);
        }
    }
}
