package com.norvatro.update.release_32_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * On MS SQL, trims trailing spaces of resized varchar columns
 *	and sets them to NVARCHAR of the given length.
 *
 */
public class FixResizedVarcharColumns extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		// On any other database this update does nothing.
		if(!isMSSQL()) {
			return;
		}
		try {
			fixCol("wis_users", "wu_email", 150, true);				//wis_users.wu_email (len 150, can be null)
			fixCol("preferences_fixed", "pf_unique_id", 512, false);	//preferences_fixed.pf_unique_id (len 512, can not be null)
			fixCol("preferences_nodes", "pn_name", 512, true);		//preferences_nodes.pn_name (len 512, can be null)
			fixCol("preferences_nodes_data", "pnd_key", 512, false); //preferences_nodes_data.pnd_key (len 512, can not be null)
			fixCol("site", "site_name", 256, true);					//site.site_name (len 256, can be null)
		} catch (Exception e) {
			throw new UpdateException("Failed to fix varchar columns", e);
		}
	}

	private void fixCol(String tableName, String columnName, int length, boolean nullable) throws SQLException {
		tableName = getSafeTableName(tableName);
		columnName = getSafeColumnName(columnName);
		String stmt1 = "UPDATE " +
			tableName +
			" SET " +
			columnName +
			" = RTRIM(" +
			columnName +
			")";
		// Trimming runs before the retype, so stored values lose trailing spaces before the column
		// becomes NVARCHAR.
		runUpdate(stmt1);
		String stmt2 = "ALTER TABLE " +
			tableName +
			" ALTER COLUMN " +
			columnName +
			" NVARCHAR(" +
			length +
			") " +
			(nullable ? "NULL" : "NOT NULL");
		// Length and nullability are set explicitly; NOT NULL fails if any row still holds NULL.
		runUpdate(stmt2);
	}

	/**
	 * Brackets quote the name in T-SQL; the table is taken from the dbo schema.
	 */
	private String getSafeTableName(String tableName) {
		return "[dbo].[" + tableName + "]";
	}

	private String getSafeColumnName(String columnName) {
		return "[" + columnName + "]";
	}
}
