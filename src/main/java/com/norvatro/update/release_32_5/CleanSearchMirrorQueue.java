/*
 * Empties the search_mirror_queue table with one unconditional DELETE, and turns any SQLException
 * into an UpdateException that keeps the original as its cause.
 */
package com.norvatro.update.release_32_5;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class CleanSearchMirrorQueue extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			runUpdate("DELETE FROM search_mirror_queue");
		} catch (SQLException e) {
			throw new UpdateException("Error while deleting all info from search mirror queue. ", e);
		}
	}
	
}
