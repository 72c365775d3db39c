/*
 * Creates site_workspace_type_build_settings keyed by site_id, with the DDL chosen by SQL dialect.
 * It then gives every workspace type a settings row with entity types 4, and removes build entries
 * whose entity is deleted or has mwet_id 3.
 */
package com.norvatro.update.release_26_8;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class WorkspaceTemplateBuildSettings extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			if (getSqlDialect().equals("Microsoft SQL Server")) {

				runUpdate("CREATE TABLE [dbo].[site_workspace_type_build_settings] (" +
				" [site_id] int NOT NULL," +
				" [swtbs_entity_types] smallint NOT NULL" +
				")");
				
				runUpdate("ALTER TABLE [dbo].[site_workspace_type_build_settings] WITH CHECK ADD CONSTRAINT [PK_SITE_WORKSPACE_TYPE_BUILD_SETTINGS] PRIMARY KEY ([site_id])");
			} else if (getSqlDialect().equals("PostgreSQL")) {
				// PostgreSQL gets the table and its key in one call holding two
				// semicolon-separated statements, while SQL Server uses two calls.
				runUpdate("CREATE TABLE \"site_workspace_type_build_settings\" ( " +
						"site_id int NOT NULL , " +
						"swtbs_entity_types smallint NOT NULL " +
						") ; " +
						"ALTER TABLE \"site_workspace_type_build_settings\" ADD CONSTRAINT PK_site_workspace_type_build_settings PRIMARY KEY (site_id);");
			}
			
			// This runs for every dialect, even one for which neither CREATE branch ran.
			runUpdate("INSERT INTO site_workspace_type_build_settings (site_id, swtbs_entity_types) SELECT site_id, 4 FROM site_workspace_type");
			runUpdate("DELETE FROM site_workspace_type_build WHERE we_id IN (SELECT we_id FROM wis_entities WHERE we_deleted = '1' OR mwet_id = 3)");
		} catch (SQLException e) {
			throw new UpdateException("Error creating build settings for workspace templates.", e);
		}
	}

}
