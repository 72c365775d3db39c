/*
 * Deletes the compass_temp directory and all its contents under Searchengine/indices in the update
 * manager's data location, as one update step.
 */
package com.norvatro.update.release_32_4;

import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.ExtendedFile;

import java.io.File;

public class RemoveCompassTempDirectory extends WisUpdateAdapter {

	@Override
	public void update() {
    	File compassTempIndexDir = new File(getUpdateManager().getDataLocation(), "Searchengine/indices/compass_temp");
    	ExtendedFile.deleteRecursive(compassTempIndexDir);
	}
}
