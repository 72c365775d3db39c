/*
 * Adds a nullable msb_searchbot bit column to manage_site_browsers.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ManageSiteBrowserSearchEngineColumn extends WisUpdateAdapter {
	public void update() throws UpdateException {
		// Because the column allows NULL, existing browser rows keep a NULL value and need no
		// default.
		String query = "ALTER TABLE manage_site_browsers ADD msb_searchbot BIT NULL";

		try {
			runUpdate(query);
		} catch (SQLException e) {
			throw new UpdateException("Error altering table manage_site_browsers", e);
		}

	}
}
