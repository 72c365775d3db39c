/*
 * Creates site_default_roles, which pairs site_id with wr_id under a composite primary key, using
 * DDL written for each supported dialect.
 */
package com.norvatro.update.release_26_4;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class SiteDefaultRoles extends WisUpdateAdapter {

	public void update() throws UpdateException {

		try {
			// Any dialect other than these two matches neither branch, so no table is created and
			// no error is raised.
			if (getSqlDialect().equals("PostgreSQL")) {
				runUpdate("CREATE TABLE \"site_default_roles\" ( site_id int NOT NULL , wr_id int NOT NULL ) ; ALTER TABLE \"site_default_roles\" ADD CONSTRAINT PK_site_default_roles PRIMARY KEY (site_id,wr_id); ");

			} else if (getSqlDialect().equals("Microsoft SQL Server")) {
				
				// On SQL Server the table goes in the dbo schema, and the create and the key are
				// sent as two separate updates.
				runUpdate("CREATE TABLE [dbo].[site_default_roles] ( [site_id] int NOT NULL, [wr_id] int NOT NULL)");
				runUpdate("ALTER TABLE [dbo].[site_default_roles] WITH CHECK ADD CONSTRAINT [PK_SITE_DEFAULT_ROLES] PRIMARY KEY ([site_id], [wr_id])");
			}
		} catch (SQLException e) {
			throw new UpdateException("The site_default_roles table could not be created.", e);
		}
	}
}
