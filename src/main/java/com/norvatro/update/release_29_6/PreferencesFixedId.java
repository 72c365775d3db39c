/*
 * Creates the preferences_fixed table and then renames preferences.preferences_bundle_id to pf_id.
 * Together these give both tables a pf_id column, and PreferencesTables creates
 * preferences_bundle_id as LONG, the same type as preferences_fixed.pf_id. The rename runs only if
 * the table was created. A failure in either step becomes an UpdateException.
 */
package com.norvatro.update.release_29_6;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PreferencesFixedId extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		createPreferencesFixedTable();
		try {
			getSqlHelper().renameColumn("preferences", "preferences_bundle_id", "pf_id");
		} catch (SQLException e) {
			throw new UpdateException("Failed to rename column preferences_bundle_id to pf_id in table preferences.", e);
		}
	}

	/**
	 * pf_id is a LONG primary key with autoincrement, and pf_unique_id is a varchar of length 512.
	 * The columns reach addTable in list order.
	 */
	public void createPreferencesFixedTable() throws UpdateException {
		try {
			List<Column> columns = new ArrayList<Column>();
			Column colId = new Column("pf_id", DataType.LONG);
			colId.setPrimary(true);
			colId.setAutoincrement(true);
			Column colUnique = new Column("pf_unique_id", DataType.VARCHAR);
			colUnique.setPrecision(512);
			columns.add(colId);
			columns.add(colUnique);
			getSqlHelper().addTable("preferences_fixed", columns.toArray(new Column[0]));
		} catch (SQLException e) {
			throw new UpdateException("Failed to create table preferences_fixed.", e);
		}

	}

}
