/*
 * Removes entity-mounted directories and their mount rows, then drops
 * wis_entities_file_directories_mounts; each step selects rows through that table's wfdm_id
 * values.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropEntityMountTables extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            // This delete must run before the next one: its subquery maps wfdm_id to wfd_id
            // through wis_file_directories_mounts, so deleting those mount rows first would leave
            // no directories to find.
            runUpdate("DELETE FROM wis_file_directories WHERE wfd_id IN (" +
                        "SELECT wfd_id FROM wis_file_directories_mounts WHERE wfdm_id IN (SELECT wfdm_id FROM wis_entities_file_directories_mounts)" +
                      ")");
            runUpdate("DELETE FROM wis_file_directories_mounts WHERE wfdm_id IN (" +
                        "SELECT wfdm_id FROM wis_entities_file_directories_mounts" +
                      ")");
            
            // The drop comes last because both deletes above read this table in their subqueries.
            if (isMSSQL())
                runUpdate("DROP TABLE [dbo].[wis_entities_file_directories_mounts]");
            else if (isPostgreSQL())
                runUpdate("DROP TABLE \"wis_entities_file_directories_mounts\"");
        }
        catch (SQLException e)
        {
            throw new UpdateException("Failed to drop entity mounts tables.", e);
        }
    }
}
