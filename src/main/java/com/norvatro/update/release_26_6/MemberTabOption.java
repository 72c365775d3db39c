package com.norvatro.update.release_26_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * This update adds the column for the option to show the member tab of a workspace type.
 */
public class MemberTabOption extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			// Only these two dialect names add the column; any other dialect leaves the table
			// unchanged and raises no error. Existing rows get NULL, since no default is set.
			if (getSqlDialect().equals("Microsoft SQL Server")) {
				runUpdate("ALTER TABLE [site_workspace_type] ADD site_show_membertab bit");
			} else if (getSqlDialect().equals("PostgreSQL")) {
				runUpdate("ALTER TABLE \"site_workspace_type\" ADD COLUMN site_show_membertab bool;");
			}
		} catch (SQLException e) {
			throw new UpdateException("failed to create membertab options column.", e);
		}
	}

}
