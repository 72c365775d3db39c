/*
 * Creates site_objects_member with one row per so_id, holding a sort order string of up to 250
 * characters and an integer of filter options, both required. SQL Server and PostgreSQL get the
 * same table and primary key with their own quoting. No rows are inserted, so existing objects
 * start with no entry.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Creates site_objects_member, which stores the sort order and filter options of member objects.
 */
public class MemberObjectUpdate extends WisUpdateAdapter
{    
    public void update() throws UpdateException
    {
        try
        {
            if (isMSSQL())
            {
                runUpdate("CREATE TABLE [dbo].[site_objects_member] ( [so_id] int NOT NULL," +
                " [some_sort_order] varchar(250) NOT NULL,"+
                " [some_filter_options] int NOT NULL"+
                ")");
                
                // Keying on so_id alone allows at most one row of settings per object.
                runUpdate("ALTER TABLE [dbo].[site_objects_member] WITH CHECK ADD CONSTRAINT [PK_SITE_OBJECTS_MEMBER]"+
                 " PRIMARY KEY ([so_id])");
            }
            else if (isPostgreSQL())
            {                
                runUpdate("CREATE TABLE \"site_objects_member\" ( so_id int NOT NULL , "+
                "some_sort_order varchar (250) NOT NULL , "+                
                "some_filter_options int NOT NULL ) ;");
                
                runUpdate("ALTER TABLE \"site_objects_member\" ADD CONSTRAINT PK_site_objects_member PRIMARY KEY (so_id); ");
            }
        }
        catch (SQLException se)
        {
            throw new UpdateException("Failed to create the site_objects_member table",se);
        }  
    }
}
