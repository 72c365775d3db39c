/*
 * Rewrites the owner, creator and last-modifier columns of site_pages from wis_users ids (wu_id)
 * to the matching entity ids (we_id) through a correlated lookup in wis_users.
 */
package com.norvatro.update.release_26_7;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class PageEntityConversion extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			// Each column is mapped on its own, and a value with no matching wis_users row becomes
			// NULL.
			runUpdate("UPDATE site_pages SET sp_owner_id = (SELECT we_id FROM wis_users WHERE wu_id = sp_owner_id)");
			runUpdate("UPDATE site_pages SET sp_creator_id = (SELECT we_id FROM wis_users WHERE wu_id = sp_creator_id)");
			runUpdate("UPDATE site_pages SET sp_last_modifier_id = (SELECT we_id FROM wis_users WHERE wu_id = sp_last_modifier_id)");
		} catch (SQLException e) {
			throw new UpdateException("Error updating wu_id references to we_id references", e);
		}
	}
	
}
