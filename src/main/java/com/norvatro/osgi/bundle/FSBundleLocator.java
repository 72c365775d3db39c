/*
 * Finds bundles on disk under a base directory whose subdirectories are named by run level, such
 * as 0 or 5, loading every regular file inside each one.
 */
package com.norvatro.osgi.bundle;

import com.norvatro.osgi.beans.BundleBean;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FSBundleLocator extends AbstractBundleLocator {
	private static final Logger logger = Logger.getLogger(FSBundleLocator.class);
	private final File baseDir;

	public FSBundleLocator(File baseDir) {
		this.baseDir = baseDir;
	}

	@Override
	protected void loadBundles() {
		File[] levelDirs = baseDir.listFiles();
		// listFiles returns null when the base path is missing or not a directory, so nothing is
		// loaded.
		if (levelDirs == null) {
			return;
		}
		for (File levelDir : levelDirs) {
			if (!levelDir.isDirectory()) {
				continue;
			}
			String name = levelDir.getName();
			try {
				int runLevel = Integer.parseInt(name);
				loadLevelBundles(runLevel, levelDir);
			} catch (NumberFormatException e) {
				// skip directories whose name is not a run level
			}
		}
	}

	private List<BundleBean> loadLevelBundles(int runLevel, File levelDir) {
		List<BundleBean> result = new ArrayList<>();
		File[] levelFiles = levelDir.listFiles();
		if (levelFiles == null) {
			return result;
		}
		for (File file : levelFiles) {
			// Files are not filtered by a .jar suffix here; any file is passed on, and one without
			// a readable manifest is dropped by loadBundle.
			if (!file.isFile()) {
				continue;
			}
			try {
				loadBundle(runLevel, file.toURL());
			} catch (MalformedURLException e) {
				logger.error(e, e);
			}
		}
		return result;
	}
}
