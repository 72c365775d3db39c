/*
 * Widens the site.site_name varchar column to length 256 through the SQL helper, rethrowing any
 * SQLException as an UpdateException that names the column.
 */
package com.norvatro.update.release_30_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ResizeSiteName extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    try
    {
      getSqlHelper().increaseVarcharColumnLength("site", "site_name", 256);
    }
    catch (SQLException e)
    {
      throw new UpdateException("Failed to increase site.site_name", e);
    }
  }
}
