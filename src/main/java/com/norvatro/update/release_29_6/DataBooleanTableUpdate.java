/*
 * Drops the NOT NULL constraint on data_bit.db_data through the helper, passing the column type
 * "bit" along with the table and column names.
 */
package com.norvatro.update.release_29_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DataBooleanTableUpdate extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			getSqlHelper().removeNotNullConstraint("data_bit", "db_data", "bit");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove not-null constraint on data_bit.db_data", e);
		}
	}
}
