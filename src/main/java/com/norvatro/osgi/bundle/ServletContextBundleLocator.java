/*
 * Finds bundles among the web application's resources: each child of the base path that yields a
 * run level is listed in turn, and every .jar resource beneath it is loaded under that level.
 */
package com.norvatro.osgi.bundle;

import java.io.IOException;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * {@link BundleLocator} that reads the bundles from the resources of a servlet
 * context.
 */
public class ServletContextBundleLocator extends AbstractPathBundleLocator {
	private final ServletContext servletContext;
	private final String basePath;

	public ServletContextBundleLocator(ServletContext servletContext, String basePath) {
		this.servletContext = servletContext;
		this.basePath = basePath;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadBundles() throws IOException {
		Set<String> paths = servletContext.getResourcePaths(basePath);
		// getResourcePaths returns null when nothing exists under the path, so an absent base
		// folder just yields no bundles.
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			Integer runLevel = getRunLevel(path);
			if (runLevel == null || runLevel < 0) {
				continue;
			}
			loadLevelBundles(runLevel, path);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadLevelBundles(int runLevel, String path) throws IOException {
		Set<String> paths = servletContext.getResourcePaths(path);
		if (paths == null) {
			return;
		}

		// getResourcePaths lists only direct children, so JARs in deeper folders are not found.
		for (String bundlePath : paths) {
			if (!bundlePath.endsWith(".jar")) {
				continue;
			}
			loadBundle(runLevel, servletContext.getResource(bundlePath));
		}
	}
}
