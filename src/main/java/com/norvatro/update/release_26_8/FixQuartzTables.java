/*
 * Drops the NOT NULL constraint from a fixed set of scheduling table columns, passing each table,
 * column and SQL Server type to the SQL helper. The columns are listed in a nested enum and
 * processed in declaration order. The first SQLException stops the loop and is wrapped in an
 * UpdateException.
 */
package com.norvatro.update.release_26_8;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * This update fixes a bug within the quartz tables where some columns are not nullable although data must be allowed to be null
 * 
 */
public class FixQuartzTables extends WisUpdateAdapter {

	/**
	 * Each constant names one table and column, plus the SQL Server type that the helper receives
	 * with it.
	 */
	private enum Columns {
		JOB_DETAILS_DESCRIPTION("wis_scheduling_JOB_DETAILS", "DESCRIPTION", "VARCHAR (120)"), 
		JOB_DETAILS_JOB_DATA("wis_scheduling_JOB_DETAILS", "JOB_DATA", "IMAGE"), 
		CRON_TRIGGERS_TIME_ZONE_ID("wis_scheduling_CRON_TRIGGERS", "TIME_ZONE_ID", "VARCHAR (80)"), 
		BLOB_TRIGGERS_BLOB_DATA("wis_scheduling_BLOB_TRIGGERS", "BLOB_DATA", "IMAGE"), 
		FIRED_TRIGGERS_JOB_NAME("wis_scheduling_FIRED_TRIGGERS", "JOB_NAME", "VARCHAR (80)"), 
		FIRED_TRIGGERS_JOB_GROUP("wis_scheduling_FIRED_TRIGGERS", "JOB_GROUP", "VARCHAR (80)"), 
		FIRED_TRIGGERS_IS_STATEFUL("wis_scheduling_FIRED_TRIGGERS", "IS_STATEFUL", "BIT"),
		SCHEDULER_STATE_RECOVERER("wis_scheduling_SCHEDULER_STATE", "RECOVERER", "VARCHAR (80)");

		private final String table;
		private final String column;
		/**
		 * This is the only column type stored; the enum keeps no type for other dialects.
		 */
		private final String mssqlType;

		private Columns(String table, String column, String mssqlType) {
			this.table = table;
			this.column = column;
			this.mssqlType = mssqlType;
		}

		/**
		 * @return the table
		 */
		public String getTable() {
			return table;
		}

		/**
		 * @return the column
		 */
		public String getColumn() {
			return column;
		}

		/**
		 * @return the mssqlType
		 */
		public String getMssqlType() {
			return mssqlType;
		}
	}

	@Override
	public void update() throws UpdateException {
		try {
			for (Columns c : Columns.values()) {
				// Example: FIRED_TRIGGERS_IS_STATEFUL passes wis_scheduling_FIRED_TRIGGERS,
				// IS_STATEFUL and BIT.
				getSqlHelper().removeNotNullConstraint(c.getTable(), c.getColumn(), c.getMssqlType());
			}
		} catch (SQLException e) {
			throw new UpdateException("Failed to fix the quartz tables", e);
		}
	}
}
