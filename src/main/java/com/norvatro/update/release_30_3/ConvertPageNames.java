/*
 * Copies each page's name from its linked data_varchar row into site_pages.sp_name, issuing one
 * UPDATE per page. A plain statement reads the joined names while a prepared statement writes them
 * back. Both statements are closed in the finally block, and any SQL failure is rethrown as
 * UpdateException.
 */
package com.norvatro.update.release_30_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ConvertPageNames extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    Statement stmt = null;
    PreparedStatement pstmt = null;
    try
    {
      stmt = getConnection().createStatement();
      
      // The inner join skips pages without a data_varchar row or with a null name. Their sp_name
      // stays null.
      ResultSet rs = stmt.executeQuery(
      "SELECT sp_id, dv_data AS sp_name" + 
      " FROM data_varchar DV, site_pages SP" +
      " WHERE DV.data_id = SP.sp_name_data_id" +
      " AND DV.dv_data IS NOT NULL");
      
      // Bound parameters carry the name, so quotes in it need no escaping.
      pstmt = getConnection().prepareStatement("UPDATE site_pages SET sp_name = ? WHERE sp_id = ?");
      // Each result row runs its own UPDATE, so a page matched by several data_varchar rows ends
      // up with the name read last.
      while(rs.next())
      {
        int pageId = rs.getInt(1);
        String name = rs.getString(2);
        
        pstmt.setString(1, name);
        pstmt.setInt(2, pageId);
        pstmt.executeUpdate();
      }
    }
    catch (SQLException e)
    {
      // The SQLException is kept as the cause, so the driver's error reaches callers of update.
      throw new UpdateException("Error while converting name column", e);
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          if (pstmt != null)
          {
            pstmt.close();
          }
          stmt.close();
        }
        catch (SQLException e)
        {
          throw new UpdateException("Error while closing connection", e);
        }
      }
    }
  }

}
