/*
 * Collects bundle descriptions from JAR manifests, grouped by run level, and keeps a map from each
 * description back to the URL it came from. Subclasses supply loadBundles, which walks their
 * storage and calls loadBundle for each candidate URL. getBundles triggers that walk once, and
 * getBundleURL and getBundleContents then answer from the recorded locations.
 */
package com.norvatro.osgi.bundle;

import com.norvatro.osgi.beans.BundleBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;
import org.osgi.framework.Version;

/**
 * Base {@link BundleLocator} that collects bundles by run level and remembers
 * where each bundle was found.
 */
public abstract class AbstractBundleLocator implements BundleLocator {
	private final static Logger logger = Logger.getLogger(AbstractBundleLocator.class);
	private boolean loaded = false;
	/**
	 * Keyed by run level; the TreeMap keeps levels in ascending order, so getBundles hands them
	 * out lowest first.
	 */
	private final TreeMap<Integer, List<BundleBean>> allBundles = new TreeMap<>();
	/**
	 * Lookups rely on BundleBean's own equals and hashCode, and an entry exists only for a bundle
	 * whose manifest loadBundle could read.
	 */
	private final Map<BundleBean, URL> bundleLocations = new HashMap<>();

	@Override
	public InputStream getBundleContents(BundleBean bundle) throws IOException {
		URL url = getBundleURL(bundle);
		// A bundle this locator never found, or one asked for before getBundles loaded anything,
		// has no URL, so the caller gets null rather than an exception.
		if (url == null) {
			return null;
		}
		return url.openStream();
	}

	@Override
	public URL getBundleURL(BundleBean bundle) {
		return bundleLocations.get(bundle);
	}

	@Override
	public final SortedMap<Integer, List<BundleBean>> getBundles() throws IOException {
		if (!loaded) {
			loadBundles();
			// Set only after loadBundles returns, so a load that throws is attempted again on the
			// next call.
			loaded = true;
		}
		// The view blocks changes to the run-level map itself.
		return Collections.unmodifiableSortedMap(allBundles);
	}

	protected abstract void loadBundles() throws IOException;

	/**
	 * Loads the information about a single bundle and records its location.
	 * 
	 * @param runLevel
	 *            run level of the bundle
	 * @param bundleUrl
	 *            URL of the bundle
	 */
	protected final void loadBundle(int runLevel, URL bundleUrl) {
		BundleBean bundle = getBundleBean(bundleUrl);
		// A JAR without a readable manifest yields null and is left out of both maps.
		if (bundle == null) {
			return;
		}
		List<BundleBean> levelBundles = allBundles.get(runLevel);
		if (levelBundles == null) {
			levelBundles = new ArrayList<>();
			allBundles.put(runLevel, levelBundles);
		}
		levelBundles.add(bundle);
		bundleLocations.put(bundle, bundleUrl);
	}

	/**
	 * Gets the bean associated with the bundle of the specified URL.
	 * 
	 * @param bundleUrl
	 *            URL to the bundle
	 * @return the bean associated with the bundle at the given url
	 */
	private BundleBean getBundleBean(URL bundleUrl) {
		JarInputStream jarInputStream = null;
		try {
			jarInputStream = new JarInputStream(bundleUrl.openStream());
			Manifest manifest = jarInputStream.getManifest();
			if (manifest == null) {
				throw new IOException("No manifest found in " + bundleUrl);
			}
			Attributes attributes = manifest.getMainAttributes();
			String symbolicName = attributes.getValue("Bundle-SymbolicName");
			String versionString = attributes.getValue("Bundle-Version");
			String lastModifiedString = attributes.getValue("Bnd-LastModified");
			String matchQuery = attributes.getValue("Bundle-Assistant-Match-Query");
			Version version = new Version(versionString);
			if (lastModifiedString != null && lastModifiedString.length() > 0) {
				String qualifier = version.getQualifier();
				if (qualifier == null || qualifier.length() == 0) {
					qualifier = "";
				} else {
					qualifier += "_";
				}
				qualifier += lastModifiedString;
				version = new Version(version.getMajor(), version.getMinor(), version.getMicro(), qualifier);
			}

			BundleBean bundleBean = new BundleBean();
			bundleBean.setAssistantMatchQuery(matchQuery);
			bundleBean.setSymbolicName(symbolicName);
			bundleBean.setVersion(version);
			bundleBean.setLicenseRequired(Boolean.parseBoolean(attributes.getValue("Require-License")));
			bundleBean.setActivator(attributes.getValue("Bundle-Activator"));

			return bundleBean;
		} catch (IOException e) {
			// The error is logged and the method falls through to return null, so one bad JAR does
			// not stop the others from loading.
			logger.error(e, e);
		} finally {
			if (jarInputStream != null) {
				try {
					jarInputStream.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		return null;
	}
}
