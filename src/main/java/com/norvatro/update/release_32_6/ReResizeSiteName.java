/*
 * Widens site.site_name to 256 through the shared SQL helper, and any SQLException becomes an
 * UpdateException that names the column.
 */
package com.norvatro.update.release_32_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Increases the length of the site name column to 256.
 *
 */
public class ReResizeSiteName extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			getSqlHelper().increaseVarcharColumnLength("site", "site_name", 256);
		} catch (SQLException e) {
			throw new UpdateException("Failed to increase site.site_name", e);
		}
	}
}
