/*
 * Sets three preferences varchar columns to 512 characters, one after another. The first
 * SQLException stops the remaining resizes and is wrapped in an UpdateException.
 */
package com.norvatro.update.release_29_14;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class FixPreferencesPrecision extends WisUpdateAdapter {

	public void update() throws UpdateException {
		try {
			resizeColumn("preferences_fixed", "pf_unique_id", 512);
			resizeColumn("preferences_nodes", "pn_name", 512);
			resizeColumn("preferences_nodes_data", "pnd_key", 512);
		} catch (SQLException e) {
			throw new UpdateException("Error while setting precisions for preferences varchar columns", e);
		}
	}

	/**
	 * Thin wrapper that passes the table, the column and the new length straight to the helper's
	 * increaseVarcharColumnLength.
	 */
	private void resizeColumn(String tableName, String columnName, int newLength) throws SQLException {
		getSqlHelper().increaseVarcharColumnLength(tableName, columnName, newLength);
	}

}
