/*
 * Creates four workspace tables in the dbo schema with SQL Server bracket syntax, and gives each
 * one a primary key on a single column. Statements go through runUpdate one at a time in a fixed
 * order. The first SQLException stops the sequence and is rethrown as an UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * 
 * Builds tables for users workspaces
 *
 */

public class SiteWorkspace extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
		try {
			runUpdate( "CREATE TABLE [dbo].[site_workspace] (" +
					" [site_id] int NOT NULL," +
					" [sw_type_site_id] int NOT NULL," +
					" [sw_owner_id] int NOT NULL" +
					")");
			
			// The key is added right after its CREATE TABLE because ALTER TABLE needs the table to
			// exist. Keying site_workspace on site_id alone allows one row per site.
			runUpdate( "ALTER TABLE [dbo].[site_workspace]" +
					" WITH CHECK ADD CONSTRAINT [PK_SITE_WORKSPACE] PRIMARY KEY ([site_id])");
			
			// Keying site_workspace_pages on sw_page_id alone lets each page id map to at most one
			// swt_page_id.
			runUpdate( "CREATE TABLE [dbo].[site_workspace_pages] ( [sw_page_id] int NOT NULL," +
					" [swt_page_id] int NOT NULL" +
					")");
			
			runUpdate( "ALTER TABLE [dbo].[site_workspace_pages]" +
					" WITH CHECK ADD CONSTRAINT [PK_SITE_WORKSPACE_PAGES] PRIMARY KEY ([sw_page_id])");
			
			runUpdate( "CREATE TABLE [dbo].[site_workspace_type] (" +
					" [site_id] int NOT NULL" +
					")");
			
			runUpdate( "ALTER TABLE [dbo].[site_workspace_type]" +
					" WITH CHECK ADD CONSTRAINT [PK_SITE_WORKSPACE_TYPE] PRIMARY KEY ([site_id])");
			
			runUpdate( "CREATE TABLE [dbo].[site_workspace_type_build] (" +
					" [site_id] int NOT NULL," +
					" [we_id] int NOT NULL" +
					")");
			
			runUpdate( "ALTER TABLE [dbo].[site_workspace_type_build]" +
					" WITH CHECK ADD CONSTRAINT [PK_SITE_WORKSPACE_TYPE_BUILD] PRIMARY KEY ([site_id])");
			
		}
		catch( SQLException e ) {
			throw new UpdateException("Failed updating for workspaces.", e);
		}
	}
}
