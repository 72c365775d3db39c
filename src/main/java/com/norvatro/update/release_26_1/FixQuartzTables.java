/*
 * Rebuilds the Quartz scheduler tables in two phases. First it drops each table named in
 * QUARTZ_TABLES through the SQL helper, and any failure there ends the update before the script is
 * read. Then it picks a SQL script by database dialect, reads it from the classpath and runs its
 * whole text as one update.
 */
package com.norvatro.update.release_26_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class FixQuartzTables extends WisUpdateAdapter {

	private static String[] QUARTZ_TABLES = new String[] {
		"wis_scheduling_calendars",
		"wis_scheduling_cron_triggers",
		"wis_scheduling_fired_triggers",
		"wis_scheduling_triggers",
		"wis_scheduling_paused_trigger_grps",
		"wis_scheduling_scheduler_state",
		"wis_scheduling_locks",
		"wis_scheduling_job_details",
		"wis_scheduling_job_listeners",
		"wis_scheduling_simple_triggers",
		"wis_scheduling_blob_triggers",
		"wis_scheduling_trigger_listeners"
	};

	public void update() throws UpdateException {
		try
		{
			for(String table: QUARTZ_TABLES)
			{
				getSqlHelper().dropTable(table, true);
			}
		} catch (Exception e)
		{
			throw new UpdateException("Failed to drop tables for the Quartz scheduler.", e);
		}

		BufferedReader br = null;
		try {

			String filename = null;
			// Only these two dialect names are matched; for any other, filename stays null.
			if(getSqlDialect().equals("Microsoft SQL Server")){
				filename = "quartz_mssql.sql";
			}else if(getSqlDialect().equals("PostgreSQL")){
				filename = "quartz_pgsql.sql";
			}

			// A relative name is resolved against this class's package, so the script must sit
			// beside the class on the classpath.
			br = new BufferedReader(new InputStreamReader(FixQuartzTables.class.getResourceAsStream(filename)));
			String line = null;

			StringBuffer sql = new StringBuffer();
			while ((line = br.readLine()) != null)
			{
				// Each line keeps its newline, so a line comment in the script ends at its own
				// line instead of swallowing the statements after it.
				sql.append(line);
				sql.append("\n");
			}
			runUpdate(sql.toString());

		}catch (SQLException e) {
			throw new UpdateException("Failed to create tables for the Quartz scheduler.",e);
		}catch (IOException e) {
			throw new UpdateException("Failed to read sql from file.",e);
		} finally {
			// Errors on close are only printed, so they never replace an exception already thrown
			// from the try block.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
