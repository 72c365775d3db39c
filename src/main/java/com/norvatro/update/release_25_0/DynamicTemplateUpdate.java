/*
 * Replaces site_templates_dynamicpart with a new site_templates_parts_dynamic table holding x, y
 * and collapse values as smallints, keyed on stp_id so each stp_id has at most one row. The old
 * table is dropped first and none of its rows are copied, so the new table starts empty.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Replaces the table site_templates_dynamicpart by site_templates_parts_dynamic
 */
public class DynamicTemplateUpdate extends WisUpdateAdapter
{
    public void update() throws UpdateException
    {
        try
        {
            // Runs before the dialect check with an unquoted name, so the drop happens on every
            // database, including one that matches neither branch below.
            runUpdate("DROP TABLE site_templates_dynamicpart");
            
            if (isMSSQL())
            {
                
                runUpdate("CREATE TABLE [dbo].[site_templates_parts_dynamic] (" +
                		    " [stp_id] int NOT NULL," +
                		    " [stpd_x] smallint NOT NULL," +
                		    " [stpd_y] smallint NOT NULL," +
                		    " [stpd_collapse] smallint NOT NULL" +
                		  ")");
                
                runUpdate("ALTER TABLE [dbo].[site_templates_parts_dynamic]"+
                          " WITH CHECK ADD CONSTRAINT [PK_SITE_TEMPLATES_PARTS_DYNAMIC]"+
                          " PRIMARY KEY ([stp_id])");
            }
            else if (isPostgreSQL())
            {
                // The CREATE and the primary-key ALTER go in one string separated by semicolons,
                // whereas the SQL Server branch issues them as two calls.
                runUpdate("CREATE TABLE \"site_templates_parts_dynamic\" ("+
                          " stp_id int NOT NULL ,"+
                          " stpd_x smallint NOT NULL ,"+
                          " stpd_y smallint NOT NULL ,"+
                          " stpd_collapse smallint NOT NULL"+
                          " ) ;"+
                          
                          " ALTER TABLE \"site_templates_parts_dynamic\""+
                          " ADD CONSTRAINT PK_site_templates_parts_dynamic"+
                          " PRIMARY KEY (stp_id);");
            }
        }
        catch (SQLException e)
        {
            throw new UpdateException("Failed to create table site_templates_parts_static.", e);
        }  
    }
}
