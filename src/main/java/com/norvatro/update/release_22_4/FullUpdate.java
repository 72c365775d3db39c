/*
 * Applies one schema step to a SQL Server database through a single Statement on the adapter's
 * connection. It adds a required SSL flag to dbo.site and a required exclude-descendants flag to
 * the LDAP sub-query table. It then creates the wis_component_logging table and gives it a
 * clustered primary key. Any exception from any statement is rethrown as an UpdateException.
 */
package com.norvatro.update.release_22_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Runs the Full Update.
 */
public class FullUpdate extends WisUpdateAdapter {

    public void update() throws UpdateException {
        try {
        	//add the SSL setting to the site table
        	Connection conn = getConnection();
        	try (Statement st = conn.createStatement()) {
    		// The column is added as NULL, filled with 0 and then tightened to NOT NULL so that
    		// existing rows get a value first. Adding a NOT NULL column with no default to a table
    		// that already has rows would fail. The LDAP column below follows the same three
    		// steps.
    		st.executeUpdate("ALTER TABLE dbo.site ADD site_use_ssl smallint NULL");
    		st.executeUpdate("UPDATE dbo.site SET site_use_ssl = 0");
            st.executeUpdate("ALTER TABLE dbo.site ALTER COLUMN site_use_ssl smallint NOT NULL");
            
            //adjust ldap gateway with the extra exclude descendants setting
            st.executeUpdate("ALTER TABLE dbo.gateway_actions_sub_query_ldap ADD gasql_excludeDescendants BIT NULL");
            st.executeUpdate("UPDATE dbo.gateway_actions_sub_query_ldap SET gasql_excludeDescendants = 0");
            st.executeUpdate("ALTER TABLE dbo.gateway_actions_sub_query_ldap ALTER COLUMN gasql_excludeDescendants BIT NOT NULL");
            
            //add component logging table
            st.executeUpdate("CREATE TABLE [dbo].[wis_component_logging] ("
                +"[wcl_id] [int] IDENTITY (1, 1) NOT NULL, "
                +"[wcl_datetime] [datetime] NOT NULL, "
                +"[wcl_server_name] [nvarchar] (500) NOT NULL, "
                +"[wcl_query_string] [nvarchar] (500) NULL, "
                +"[wcl_site_id] [int] NULL, "
                +"[wcl_stacktrace] [ntext] NOT NULL, "
                +"[wcl_caller_template] [nvarchar] (500) NULL, "
                +"[wcl_caller_template_line] [int] NULL, "
                +"[wcl_called_component] [nvarchar] (100) NULL, "
                +"[wcl_called_method] [nvarchar] (75) NULL"
                +")");
            // The key is added after the table exists. WITH NOCHECK skips validating existing
            // rows, and the new table has none.
            st.executeUpdate("ALTER TABLE [dbo].[wis_component_logging] WITH NOCHECK ADD "
                +"CONSTRAINT [PK_wis_component_logging] PRIMARY KEY  CLUSTERED "
                +"("
                +"[wcl_id]"
                +")");
			}
		} catch (Exception e) {
			throw new UpdateException("Error altering database when updating 22_3 to 22_4.", e);
		}
    }
}
