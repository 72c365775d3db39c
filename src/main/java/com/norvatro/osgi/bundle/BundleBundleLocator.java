package com.norvatro.osgi.bundle;

import com.norvatro.util.IterableEnumeration;

import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import org.osgi.framework.Bundle;

/**
 * {@link BundleLocator} that reads the bundles from the entries of another
 * bundle.
 */
public class BundleBundleLocator extends AbstractPathBundleLocator {
	private final Bundle bundle;
	private final String basePath;

	public BundleBundleLocator(Bundle bundle, String basePath) {
		this.bundle = bundle;
		// A trailing "/" is added so basePath always names a folder, for example "lib" becomes
		// "lib/".
		if (!basePath.endsWith("/")) {
			basePath += "/";
		}
		this.basePath = basePath;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadBundles() {
		// The search is not recursive. Only direct children of basePath are listed, and each is
		// read as a run-level folder. A null pattern matches every entry.
		Enumeration<URL> runLevelEntries = bundle.findEntries(basePath, null, false);
		for (Iterator<?> iterator = new IterableEnumeration(runLevelEntries).iterator(); iterator.hasNext();) {
			URL runLevelEntry = (URL) iterator.next();
			String path = runLevelEntry.getPath();
			Integer runLevel = getRunLevel(path);
			// Entries with no run level or a negative one are skipped.
			if (runLevel == null || runLevel < 0) {
				continue;
			}
			loadLevelBundles(runLevel, path);
		}
	}

	/**
	 * Loads all of the bundles that are associated with a single run level.
	 * 
	 * @param runLevel
	 *            run level with which to find bundles
	 * @param runLevelPath
	 *            path to the run level folder
	 */
	@SuppressWarnings("unchecked")
	private void loadLevelBundles(int runLevel, String runLevelPath) {
		Enumeration<URL> bundleEntries = bundle.findEntries(runLevelPath, null, false);
		for (Iterator<?> iterator = new IterableEnumeration(bundleEntries).iterator(); iterator.hasNext();) {
			URL bundleEntry = (URL) iterator.next();
			// Only .jar entries directly inside the run-level folder are loaded. Subfolders are
			// not searched.
			if (!bundleEntry.getPath().endsWith(".jar")) {
				continue;
			}
			loadBundle(runLevel, bundleEntry);
		}
	}
}
