/*
 * Deletes the legacy name data that pages reference through sp_name_data_id, first from
 * data_varchar and then from data, using a single statement that is closed afterwards. SQL
 * failures are rethrown as UpdateException.
 */
package com.norvatro.update.release_30_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.sql.Statement;

public class PurgeLegacyPageNames extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    try
    {
      Statement stmt = getConnection().createStatement();
      
      logger.info("Cleanup data tables");
      // Both deletes match on sp_name_data_id, so they must run while that column still exists.
      // data_varchar rows go first.
      try {
      stmt.executeUpdate("DELETE FROM data_varchar WHERE EXISTS (SELECT * FROM site_pages WHERE sp_name_data_id = data_id)");
      stmt.executeUpdate("DELETE FROM data WHERE EXISTS (SELECT * FROM site_pages SP WHERE sp_name_data_id = data_id)");
      } finally {
        // The statement is closed even when a delete fails, before the exception is wrapped below.
        stmt.close();
      }
    }
    catch (SQLException e)
    {
      throw new UpdateException("Error while purging legacy page name data", e);
    }
  }
}
