/*
 * Removes the mail-message and mail-folder subdirectories of the Compass index under the data
 * location, deleting each one recursively. Each path is checked with exists first, so a missing
 * directory is skipped and the other one is still handled.
 */
package com.norvatro.update.release_32_5;

import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.ExtendedFile;

import java.io.File;

public class RemoveCompassMailIndex extends WisUpdateAdapter {

	@Override
	public void update() {
		File mailMessageDir = new File(getUpdateManager().getDataLocation(), "Searchengine/indices/compass/index/mail-message");
		if(mailMessageDir.exists()) {
			ExtendedFile.deleteRecursive(mailMessageDir);
		}
		File mailFolderDir = new File(getUpdateManager().getDataLocation(), "Searchengine/indices/compass/index/mail-folder");
		if(mailFolderDir.exists()) {
			ExtendedFile.deleteRecursive(mailFolderDir);
		}
	}
}
