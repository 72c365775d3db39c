/*
 * Recreates the wis_component_logging table empty, using SQL Server syntax, and widens the referer
 * column of site_statistics_views_backup, running each statement through runUpdate in sequence.
 */
package com.norvatro.update.release_23_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ComponentLogClear extends WisUpdateAdapter {

  @Override
  public void update() throws UpdateException {

    try {
      try {
        // Any failure of the drop, such as the table not existing, is ignored so that creation
        // still runs; existing log rows are discarded.
        runUpdate("DROP TABLE wis_component_logging");
      } catch (Exception e) {
        // Ignore
      }
      runUpdate("CREATE TABLE [dbo].[wis_component_logging] ("
              + "[wcl_id] [int] IDENTITY (1, 1) NOT NULL, [wcl_datetime] [datetime] NOT NULL, "
              + "[wcl_server_name] [nvarchar] (500) COLLATE SQL_Latin1_General_CP1_CI_AS NOT NULL, "
              + "\t[wcl_query_string] [nvarchar] (500) COLLATE SQL_Latin1_General_CP1_CI_AS NULL, "
              + "[wcl_site_id] [int] NULL, [wcl_stacktrace] [ntext] COLLATE SQL_Latin1_General_CP1_CI_AS NOT NULL, "
              + "[wcl_caller_template] [nvarchar] (500) COLLATE SQL_Latin1_General_CP1_CI_AS NULL, "
              + "[wcl_caller_template_line] [int] NULL, "
              + "[wcl_called_component] [nvarchar] (100) COLLATE SQL_Latin1_General_CP1_CI_AS NULL, "
              + "[wcl_called_method] [nvarchar] (75) COLLATE SQL_Latin1_General_CP1_CI_AS NULL) "
              + "ON [PRIMARY]");
      // The clustered primary key on the identity column is added after creation; NOCHECK skips
      // validating existing rows, and the new table has none.
      runUpdate("ALTER TABLE [dbo].[wis_component_logging] WITH NOCHECK ADD CONSTRAINT [PK_wis_component_logging] PRIMARY KEY  CLUSTERED"
              + "\t([wcl_id])  ON [PRIMARY]");

      runUpdate("ALTER TABLE site_statistics_views_backup ALTER COLUMN ssvb_referer nvarchar(1000) NULL");
    } catch (SQLException e) {
      // An SQLException from the create, key or column statement is rethrown as UpdateException
      // with its cause kept.
      throw new UpdateException("SQL Error while updating referer", e);
    }
  }

}
