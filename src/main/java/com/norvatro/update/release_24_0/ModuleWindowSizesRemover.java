/*
 * Drops the four position and size columns mm_top, mm_left, mm_width and mm_height from
 * manage_modules, one ALTER per column, through the private helper dropColumn. The first failure
 * stops the sequence, and any columns already dropped stay dropped.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * Removes the window_size fields from manage_modules (no longer used).
 * @see ManageWindowSizesUpdate
 */
public class ModuleWindowSizesRemover extends WisUpdateAdapter {
	public void update() throws UpdateException {
		try {
			dropColumn("mm_top");
			dropColumn("mm_left");
			dropColumn("mm_width");
			dropColumn("mm_height");
		} catch (Exception e) {
			throw new UpdateException("Failed to drop size-columns from manage_modules.", e);
		}
	}

	/**
	 * Appends the column name to a fixed ALTER TABLE ... DROP COLUMN prefix; only constant names
	 * are passed in from update.
	 */
	private void dropColumn(String columnName) throws Exception {
		runUpdate("ALTER TABLE [dbo].[manage_modules] DROP COLUMN " + columnName);
	}
}
