/*
 * Deletes every workspace membership row whose entity is flagged deleted (we_deleted = '1') in
 * wis_entities, in a single statement; any exception, not only SQLException, is wrapped in an
 * UpdateException.
 */
package com.norvatro.update.release_26_6;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class RemoveDeletedEntitiesWorkspaceMemberships extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			runUpdate("DELETE FROM site_workspace_members WHERE we_id IN (SELECT we_id FROM wis_entities WHERE we_deleted = '1')");
		} catch (Exception e) {
			throw new UpdateException("Failed to remove workspace memberships for all deleted entities.", e);
		}
	}

}
