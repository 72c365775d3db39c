/*
 * Drops the sp_name_data_id column from site_pages through the SQL helper, passing false as its
 * third argument, and wraps any SQLException in an UpdateException.
 */
package com.norvatro.update.release_30_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropPageNameDataColumn extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    try
    {
      getSqlHelper().dropColumn("site_pages", "sp_name_data_id", false);
    }
    catch (SQLException e)
    {
      throw new UpdateException("Error while dropping site_pages.sp_name_data_id", e);
    }
  }
}
