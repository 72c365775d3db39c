/*
 * Lists bundles grouped under sorted integer keys, then gives a listed bundle's URL or its
 * contents; listing and reading may throw IOException.
 */
package com.norvatro.osgi.bundle;

import com.norvatro.osgi.beans.BundleBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.SortedMap;

public interface BundleLocator {

  SortedMap<Integer, List<BundleBean>> getBundles() throws IOException;

  URL getBundleURL(final BundleBean aBundle);

  InputStream getBundleContents(final BundleBean aBundle) throws IOException;

}
