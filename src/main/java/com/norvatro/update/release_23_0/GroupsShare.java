package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Adds a sharemode column to the table WisGroups and converts the old sharing setting into this new one.
 * Sharing is simply a on/off switch of the group.
 * Sharemode is set to 0 where sharing was off, and to 1 where sharing was on.
 *
 */
public class GroupsShare extends WisUpdateAdapter {

	public GroupsShare() {
		super();
	}

	/**
	 * Adds a new column and converts the old share status 
	 */
	public void update() throws UpdateException {
		try {
			Connection conn = getConnection();        	
			Statement st = conn.createStatement();
			try {
			st.executeUpdate("ALTER TABLE wis_groups "
			+" ADD wg_sharemode SMALLINT NULL");
			// Rows whose wg_share is neither 0 nor 1 keep NULL here, and that makes the NOT NULL
			// change below fail.
			st.executeUpdate("UPDATE wis_groups "
			+" SET wg_sharemode = 1 "
			+" WHERE wg_share = 1");
			st.executeUpdate("UPDATE wis_groups "
			+" SET wg_sharemode = 0 "
			+" WHERE wg_share = 0");
			st.executeUpdate("ALTER TABLE wis_groups "
					+" ALTER COLUMN wg_sharemode SMALLINT NOT NULL");
			// The old column is dropped only after the conversion. Its values cannot be recovered
			// from this table afterwards.
			st.executeUpdate("ALTER TABLE wis_groups "
					+" DROP COLUMN wg_share");
			} finally {
				st.close();
			}
		} catch(Exception e) {
			throw new UpdateException("Error altering wis_groups table for sharemode.", e);
		}
	}

	/**
	 * rollback and commit do nothing.
	 */
	public void rollback() {
	}

	public void commit() {
	}

}
