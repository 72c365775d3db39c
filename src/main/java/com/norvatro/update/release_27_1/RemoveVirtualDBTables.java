/*
 * Drops the VirtualDB tables in the listed order, wrapping any SQLException in an UpdateException.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveVirtualDBTables extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			dropTable("table_databases_instances");
			dropTable("table_records_data");
			dropTable("table_records_hide");
			dropTable("table_records_relations");
			dropTable("table_records");
			dropTable("table_columns_files");
			dropTable("table_columns");
			dropTable("table_database");
			dropTable("table_instances_relations");
			dropTable("table_instances");

			// The table named table needs dialect quoting: double quotes on PostgreSQL and
			// brackets on SQL Server. On any other database it is left in place and the run
			// continues with the type table.
			if (isPostgreSQL()) {
				dropTable("\"table\"");
			} else if (isMSSQL()) {
				dropTable("[table]");
			}

			dropTable("manage_table_columns_types");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove VirtualDB tables", e);
		}
	}
}
