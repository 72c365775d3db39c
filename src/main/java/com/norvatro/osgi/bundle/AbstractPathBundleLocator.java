package com.norvatro.osgi.bundle;

/**
 * Base for locators that find bundles below a base path, in one folder per run level, each
 * folder named by its run level number (for example "bundles/5/").
 */
public abstract class AbstractPathBundleLocator extends AbstractBundleLocator {

	/**
	 * Reads the run level from the last segment of a folder path; a trailing "/" is ignored, so
	 * "/WEB-INF/bundles/5/" gives 5. Returns null when that segment is not a number.
	 */
	protected Integer getRunLevel(String path) {
		String folder = path;
		if (folder.endsWith("/")) {
			folder = folder.substring(0, folder.length() - 1);
		}
		folder = folder.substring(folder.lastIndexOf('/') + 1);
		try {
			return Integer.valueOf(folder);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
