/*
 * Makes site names unique among the sites that have a site_workspace row. update() lists the names
 * held by more than one such site and renames each of those sites by appending its owner's name.
 * Before each rename it checks the candidate name with isNameUnique(). At the end it rechecks the
 * list and throws if any duplicate remains.
 */
package com.norvatro.update.release_30_2;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class WorkspaceNameUniqueness extends WisUpdateAdapter
{
  @Override
  public void update() throws UpdateException
  {
    try
    {
      JDCResultSet names = selectNonUniqueNames();
      // No shared names means there is nothing to do; the do-while below relies on this first
      // next() having already moved onto a row.
      if (!names.next())
      {
        return;
      }
      
      do
      {
        String name = names.getString(1);
        
        JDCResultSet workspaces = selectWorkspaces(name);
        while(workspaces.next())
        {
          int workspaceId = workspaces.getInt(1);
          String ownerName = workspaces.getString(2);
          
          String candidateName = name + "-" + ownerName;
          if (isNameUnique(candidateName))
          {
            updateName(workspaceId, candidateName);
          }
          else
          {
            // Suffixes start at 2 because count++ yields its value before incrementing. A
            // workspace "Team" owned by "Sales" becomes "Team-Sales", or else "Team-Sales (2)",
            // then "Team-Sales (3)" and so on while those names are taken.
            int count = 2;
            do
            { 
              candidateName = name + "-" + ownerName + " (" + count++ + ")";
            }
            while(!isNameUnique(candidateName));
            
            updateName(workspaceId, candidateName);
          }
        }
      }
      while(names.next());
      
      if (selectNonUniqueNames().next())
      {
        throw new UpdateException("Failed to ensure workspace name uniqueness");
      }
    }
    catch (UpdateException e)
    {
      // The exception is rethrown as is, so the final check's exception is not wrapped twice;
      // other failures, including the IllegalStateException from isNameUnique(), are wrapped
      // below.
      throw e;
    }
    catch (Exception e)
    {
      throw new UpdateException("Failed to ensure workspace name uniqueness", e);
    }
  }
  
  private JDCResultSet selectWorkspaces(String name) throws SQLException
  {
    // The owner name comes from the table that matches the owner entity's type: mwet_id 1 reads
    // wis_units, 2 reads wis_groups and 3 reads wis_users, while the left joins leave the other
    // two null.
    String query = "SELECT SW.site_id, " + 
                   "CASE WHEN WE.mwet_id = 1 THEN WUN.wc_name " + 
                   "WHEN WE.mwet_id = 2 THEN WG.wg_name " + 
                   "WHEN WE.mwet_id = 3 THEN WU.wu_fullname " + 
                   "END AS owner_name";
    query += " FROM site_workspace SW JOIN site S ON SW.site_id = S.site_id";
    query += " JOIN wis_entities WE ON S.site_owner = WE.we_id";
    query += " LEFT JOIN wis_units WUN ON WE.we_id = WUN.we_id";
    query += " LEFT JOIN wis_groups WG ON WE.we_id = WG.we_id";
    query += " LEFT JOIN wis_users WU ON WE.we_id = WU.we_id";
    // Single quotes are doubled so names cannot break out of the literal
    query += " WHERE S.site_name = '" + name.replace("'", "''") + "'";
    
    return runQuery(query);
  }
  
  private JDCResultSet selectNonUniqueNames() throws SQLException
  {
    String query = "SELECT S.site_name"; 
    query += " FROM site S JOIN site_workspace SW ON S.site_id = SW.site_id";
    query += " GROUP BY S.site_name";
    query += " HAVING COUNT(*) > 1";
    
    return runQuery(query);
  }
  
  private boolean isNameUnique(String name) throws SQLException
  {
    String query = "SELECT COUNT(*) AS total";
    query += " FROM site S"; 
    query += " WHERE EXISTS (SELECT site_id FROM site_workspace WHERE site_id = S.site_id)";
    // Both sides are lowercased, so a candidate that differs only in case from an existing
    // workspace site name counts as taken.
    query += " AND LOWER(S.site_name) = '" + name.toLowerCase().replace("'", "''") + "'";
    
    JDCResultSet rs = runQuery(query);
    if (!rs.next())
    {
      throw new IllegalStateException();
    }
    return rs.getInt(1) == 0;
  }
  
  private void updateName(int workspaceId, String name) throws SQLException
  {
    runUpdate("UPDATE site SET site_name = '" + name.replace("'", "''") + "' WHERE site_id = " + workspaceId);
  }
}
