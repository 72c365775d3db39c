/*
 * Creates three favorites tables. The main table has an auto-numbered swef_id, and the URL and
 * workspace tables each use swef_id as their clustered primary key. update calls the three
 * builders in a fixed order. Each builder wraps any exception in an UpdateException with its own
 * message, so the first failure stops the remaining steps.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class SiteWorkspaceFavorites extends WisUpdateAdapter {

	/**
	 * The main table is created first because the other two hold swef_id values taken from it,
	 * although no foreign key is declared.
	 */
	public void update() throws UpdateException {
		createSWEF();
		createSWEFU();
		createSWEFW();
	}
	
	private void createSWEF() throws UpdateException {
		try{
			// CREATE TABLE and ALTER TABLE are joined with semicolons into one batch and passed to
			// a single runUpdate call. IDENTITY (1, 1) numbers rows from 1 upward in steps of 1.
			String createSWEF = 
				"CREATE TABLE [dbo].[site_workspace_entity_favorites] ("+
				"  [swef_id] [int] IDENTITY (1, 1) NOT NULL ,"+
				"  [we_id] [int] NOT NULL ,"+
			    "  [swef_name] [varchar] (50) COLLATE SQL_Latin1_General_CP1_CI_AS NOT NULL ,"+
				"  [msweft_id] [int] NOT NULL"+
				"  ) ON [PRIMARY]; "+
				"ALTER TABLE [dbo].[site_workspace_entity_favorites] "+
			        "ADD CONSTRAINT [PK_site_workspace_entity_favorites] PRIMARY KEY CLUSTERED "+
			        "( " +
					"[swef_id]"+
					" ) ON [PRIMARY]; ";
			
			runUpdate(createSWEF);
		} catch(Exception e) {
			throw new UpdateException("Failed creating table swef.", e);
		}
	}
	
	private void createSWEFU() throws UpdateException {
		try {
			// Keying on swef_id alone allows at most one URL per favorite.
			String createSWEFU = "CREATE TABLE [dbo].[site_workspace_entity_favorites_urls] ("+
					"  [swef_id] [int] NOT NULL ,"+
				    "  [swef_url] [varchar] (250) COLLATE SQL_Latin1_General_CP1_CI_AS NOT NULL"+
					" ) ON [PRIMARY]; "+
					"ALTER TABLE [dbo].[site_workspace_entity_favorites_urls] "+
					"ADD  CONSTRAINT [PK_site_workspace_entity_favorites_urls] PRIMARY KEY "+
					" CLUSTERED "+
					" ("+
					" \t[swef_id]"+
					" )  ON [PRIMARY]; ";
			
			runUpdate(createSWEFU);
		} catch(Exception e) {
			throw new UpdateException("Failed creating table swefu.", e);
		}
	}
	
	private void createSWEFW() throws UpdateException {
		try {
			// Because swef_id is the whole key, each favorite can have at most one workspace
			// site_id.
			String createSWEFW = "CREATE TABLE [dbo].[site_workspace_entity_favorites_workspaces] ("+
					"  [swef_id] [int] NOT NULL ,"+
					"  [site_id] [int] NOT NULL  "+
					") ON [PRIMARY]; "+
					" ALTER TABLE [dbo].[site_workspace_entity_favorites_workspaces] ADD "+
					" CONSTRAINT [PK_site_workspace_entity_favorites_workspaces] PRIMARY KEY "+
					" CLUSTERED "+
					" ("+ 
						"   [swef_id] "+
					" )  ON [PRIMARY]; ";
			
			runUpdate(createSWEFW);
		} catch(Exception e) {
			throw new UpdateException("Failed creating table swefw.", e);
		}
	}

}
