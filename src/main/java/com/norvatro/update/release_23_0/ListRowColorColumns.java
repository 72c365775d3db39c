package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * Adds two columns to store the colors for odd and even rows in a table
 *
 */
public class ListRowColorColumns extends WisUpdateAdapter {

	public ListRowColorColumns() {
		super();
	}

	/**
	 * Adds the columns to site_contentdefinitions_views
	 */
	public void update() throws UpdateException {
		try {
			// Both colours are nullable VARCHAR(25), so existing views get NULL for odd and even
			// rows.
			runUpdate("ALTER TABLE site_contentdefinitions_views ADD scdv_color_odd VARCHAR(25) NULL");
			runUpdate("ALTER TABLE site_contentdefinitions_views ADD scdv_color_even VARCHAR(25) NULL");
		} catch (SQLException e) {
			throw new UpdateException("Error adding columns", e);
		}
	}

}
