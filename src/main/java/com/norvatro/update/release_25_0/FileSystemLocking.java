package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Adds locking support for file system items (files & folders): the locks themselves in wis_filesystem_locks,
 * linked to folders by wis_file_directories_locks and to files by wis_file_locks.
 */
public class FileSystemLocking extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                runUpdate("CREATE TABLE [dbo].[wis_filesystem_locks] ( [wfl_id] int IDENTITY(1,1) NOT NULL, [wfl_expiration_date] datetime NOT NULL, [wfl_exclusive] bit NOT NULL, [wfl_owner_id] int NOT NULL, [wfl_owner_information] nvarchar(250) NULL, [wfl_external_identifier] nvarchar(100) NULL)");
                runUpdate("ALTER TABLE [dbo].[wis_filesystem_locks] WITH CHECK ADD CONSTRAINT [PK_WIS_FILESYSTEM_LOCKS] PRIMARY KEY ([wfl_id])");
                
                runUpdate("CREATE TABLE [dbo].[wis_file_directories_locks] ( [wfdl_inheritable] bit NOT NULL, [wfd_id] int NOT NULL, [wfl_id] int NOT NULL)");
                // Keying on wfl_id alone means a lock links to at most one folder, while a
                // folder's wfd_id may appear in many rows and so carry several locks.
                runUpdate("ALTER TABLE [dbo].[wis_file_directories_locks] WITH CHECK ADD CONSTRAINT [PK_WIS_FILE_DIRECTORIES_LOCKS] PRIMARY KEY ([wfl_id])");
                
                runUpdate("CREATE TABLE [dbo].[wis_file_locks] ( [wf_id] int NOT NULL, [wfl_id] int NOT NULL)");
                // The same rule holds for files: one file row per lock, and any number of locks
                // per wf_id.
                runUpdate("ALTER TABLE [dbo].[wis_file_locks] WITH CHECK ADD CONSTRAINT [PK_WIS_FILE_LOCKS] PRIMARY KEY ([wfl_id])");
            }
            else if (isPostgreSQL())
            {
                // No foreign keys are declared between the three tables, so nothing here forces a
                // link row's wfl_id to exist in wis_filesystem_locks.
                runUpdate("CREATE TABLE \"wis_filesystem_locks\" ( wfl_id serial NOT NULL , wfl_expiration_date timestamp NOT NULL , wfl_exclusive boolean NOT NULL , wfl_owner_id int NOT NULL , wfl_owner_information varchar (250) NULL , wfl_external_identifier varchar (100) NULL ) ;");
                runUpdate("ALTER TABLE \"wis_filesystem_locks\" ADD CONSTRAINT PK_wis_filesystem_locks PRIMARY KEY (wfl_id); ");
                
                runUpdate("CREATE TABLE \"wis_file_directories_locks\" ( wfdl_inheritable boolean NOT NULL , wfd_id int NOT NULL , wfl_id int NOT NULL ) ;");
                runUpdate("ALTER TABLE \"wis_file_directories_locks\" ADD CONSTRAINT PK_wis_file_directories_locks PRIMARY KEY (wfl_id); ");
                
                runUpdate("CREATE TABLE \"wis_file_locks\" ( wf_id int NOT NULL , wfl_id int NOT NULL ) ;");
                runUpdate("ALTER TABLE \"wis_file_locks\" ADD CONSTRAINT PK_wis_file_locks PRIMARY KEY (wfl_id); ");
            }
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to add file system locking support", e);
        }
    }
}
