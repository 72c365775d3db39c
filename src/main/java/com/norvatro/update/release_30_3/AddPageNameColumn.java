/*
 * Adds a nullable varchar column sp_name with precision 255 to site_pages, so existing rows can
 * stay without a value; an SQLException from the helper becomes an UpdateException.
 */
package com.norvatro.update.release_30_3;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddPageNameColumn extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    Column column = new Column("sp_name", DataType.VARCHAR);
    column.setPrecision(255);
    column.setNullable(true);
    
    try
    {
      getSqlHelper().addColumn("site_pages", column);
    }
    catch (SQLException e)
    {
      throw new UpdateException("Error while adding sp_name column", e);
    }
  }
}
