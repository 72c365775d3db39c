/*
 * Removes the ten tables of the old scheduler, one DROP TABLE statement each, sent in a fixed
 * order through runUpdate.
 */
package com.norvatro.update.release_26_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class DropOldSchedulerTables extends WisUpdateAdapter
{
	public void update() throws UpdateException {
		try {
			// The statements carry no IF EXISTS, and a failure on any one skips all the drops
			// after it.
			runUpdate("DROP TABLE manage_wis_schedules_intervals");
			runUpdate("DROP TABLE manage_wis_schedules_linkage_entities");
			runUpdate("DROP TABLE manage_wis_schedules_linkage_entities_properties");
			runUpdate("DROP TABLE wis_schedules_linkage");
			runUpdate("DROP TABLE wis_schedules_linkage_properties");
			runUpdate("DROP TABLE wis_schedules_log");
			runUpdate("DROP TABLE wis_schedules_main");
			runUpdate("DROP TABLE wis_schedules_once");
			runUpdate("DROP TABLE wis_schedules_parameters");
			runUpdate("DROP TABLE wis_schedules_recurring");
		} catch (SQLException e) {
			// The SQLException is not attached, so the caller gets only this message.
			throw new UpdateException("Failed to remove old scheduler tables.");
		}
	}
}
