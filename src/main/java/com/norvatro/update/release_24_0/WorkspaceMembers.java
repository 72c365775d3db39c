/*
 * Creates the site_workspace_members table, which pairs site_id with we_id, and wraps an
 * SQLException in an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class WorkspaceMembers extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			// No primary key is added, so the same site and member pair may be stored more than
			// once.
			runUpdate("CREATE TABLE [dbo].[site_workspace_members] ([site_id] [int] NOT NULL, [we_id] [int] NOT NULL)");
		}
		catch(SQLException e) {
			
			throw new UpdateException("Failed to create table site_worskspace_members.",e);
		}
	}

}
