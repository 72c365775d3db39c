/*
 * Creates site_objects_view_properties, which stores one 64-bit properties value per site object
 * and view type, keyed on that pair.
 */
package com.norvatro.update.release_25_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ObjectViewPropertiesUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
            // Every database other than SQL Server takes the else branch. That branch sends the
            // CREATE and the key in one string separated by a semicolon.
            if (isMSSQL()) {
                runUpdate("CREATE TABLE [dbo].[site_objects_view_properties] ( [so_id] int NOT NULL, [sovp_view_type] varchar(50) NOT NULL, [sovp_properties] bigint NOT NULL)");
                // Because the key spans both columns, a site object can have one row for each view
                // type.
                runUpdate("ALTER TABLE [dbo].[site_objects_view_properties] WITH CHECK ADD CONSTRAINT [PK_SITE_OBJECTS_VIEW_PROPERTIES] PRIMARY KEY ([so_id], [sovp_view_type])");
            } else
                runUpdate("CREATE TABLE \"site_objects_view_properties\" ( so_id int NOT NULL , sovp_view_type varchar (50) NOT NULL , sovp_properties bigint NOT NULL ) ; ALTER TABLE \"site_objects_view_properties\" ADD CONSTRAINT PK_site_objects_view_properties PRIMARY KEY (so_id,sovp_view_type); ");

        } catch (SQLException e) {
            throw new UpdateException("creating table 'site_objects_view_properties' failed", e); 
        }
    }
}
