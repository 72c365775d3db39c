/*
 * Creates the wis_file_directories_paths table, which holds one row per directory and ancestor
 * pair, with both id columns flagged as primary; any SQLException from the table creation is
 * rethrown as an UpdateException.
 */
package com.norvatro.update.release_30_2;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class CreateDirectoryPathTables extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    Column wfdId = new Column("wfd_id", DataType.INT);
    // With both columns primary, the pair together forms the key, so one directory and ancestor
    // pair can be stored only once.
    wfdId.setPrimary(true);
    
    Column wfdAncestorId = new Column("wfd_ancestor_id", DataType.INT);
    wfdAncestorId.setPrimary(true);
    
    try
    {
      getSqlHelper().addTable("wis_file_directories_paths", new Column[] { wfdId, wfdAncestorId });
    }
    catch(SQLException e)
    {
      throw new UpdateException("Error while creating path tables", e);
    }
  }
}
