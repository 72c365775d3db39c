/*
 * Drops wis_file_directories_rights through the dropTable method of getSqlHelper, passing true as
 * the second argument, with no dialect branch of its own; a SQLException becomes an
 * UpdateException carrying it as the cause.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * This update drops the table wis_file_directories_rights
 */
public class DropDirectoryRightsReloaded extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            getSqlHelper().dropTable("wis_file_directories_rights", true);
        }
        catch (SQLException e)
        {
            throw new UpdateException("Failed to delete directory rights table.", e);
        }
    }
}
