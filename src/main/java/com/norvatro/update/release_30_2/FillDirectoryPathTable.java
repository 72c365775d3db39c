/*
 * Rebuilds wis_file_directories_paths from the parent links in wis_file_directories, one level at
 * a time. After clearing the table, it seeds rows for directories whose parent is a root. update()
 * then calls insertPaths() until a pass inserts nothing. Each pass fills the directories whose
 * parent already has rows, so the depth covered grows by one per pass, and root directories get no
 * rows. SQL errors become an UpdateException.
 */
package com.norvatro.update.release_30_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class FillDirectoryPathTable extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    try
    {
      logger.info("Resetting directory paths table");
      // Clearing first matters because the NOT EXISTS checks in insertPaths() skip any directory
      // that already has rows, so stale rows would never be rebuilt.
      runUpdate("DELETE FROM wis_file_directories_paths");
      
      logger.info("Inserting first-level directories");
      runUpdate(
                 "INSERT INTO wis_file_directories_paths " +
                 "(wfd_id, wfd_ancestor_id) " +
                 "SELECT wfd_id, wfd_parent_id " +
                 "FROM wis_file_directories WFD " +
                 "WHERE EXISTS ( " +
                 "SELECT wfd_id " +
                 "FROM wis_file_directories " +
                 "WHERE wfd_parent_id IS NULL " +
                 "AND WFD.wfd_parent_id = wfd_id" +
                 ")");
      
      int insertedRows = insertPaths();
      // The loop ends when a pass adds zero rows. For example, with root R, A under R and B under
      // A, the seed inserts (A,R), pass one inserts (B,A) and (B,R), and pass two inserts nothing.
      while(insertedRows != 0)
      {
        insertedRows = insertPaths();
      }
    }
    catch(SQLException e)
    {
      throw new UpdateException("Error while creating path structure", e);
    }
    
  }
  
  private int insertPaths() throws SQLException
  {
    Connection conn = getConnection();
    Statement stmt = conn.createStatement();
    try
    {
      // The first branch links each directory reached in this pass to its parent, and the second
      // copies every ancestor row of that parent onto the directory; UNION removes duplicate pairs
      // between the two branches.
      String query = "INSERT INTO wis_file_directories_paths " +
                     "(wfd_id, wfd_ancestor_id) " +
                     "SELECT wfd_id, wfd_parent_id " +
                     "FROM wis_file_directories WFD " +
                     "WHERE EXISTS (" + 
                     "SELECT wfd_id " +
                     "FROM wis_file_directories_paths " +
                     "WHERE wfd_id = WFD.wfd_parent_id" +
                     ") AND NOT EXISTS (" +
                     "SELECT wfd_id " +
                     "FROM wis_file_directories_paths " +
                     "WHERE wfd_id = WFD.wfd_id" +
                     ") " +
                     "UNION " +
                     "SELECT WFD.wfd_id, wfd_ancestor_id " +
                     "FROM wis_file_directories WFD, wis_file_directories_paths P " +
                     "WHERE EXISTS (" + 
                     "SELECT wfd_id " +
                     "FROM wis_file_directories_paths " +
                     "WHERE wfd_id = WFD.wfd_parent_id" +
                     ") AND NOT EXISTS (" +
                     "SELECT wfd_id " +
                     "FROM wis_file_directories_paths " +
                     "WHERE wfd_id = WFD.wfd_id" +
                     ") " +
                     "AND P.wfd_id = WFD.wfd_parent_id";
      
      int insertedRows = stmt.executeUpdate(query);
      logger.info("Inserted " + insertedRows + " path segments.");
      return insertedRows;
    }
    finally
    {
      stmt.close();
    }
  }
}
