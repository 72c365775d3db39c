/*
 * Returns string-array bundle locations grouped by integer key, then opens a bundle's stream from
 * such a location or from a BundleBean; all may throw IOException.
 */
package com.norvatro.osgi.services.assistant.bundles.api;

import com.norvatro.osgi.beans.BundleBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface AssistantBundleProvider {

  Map<Integer, List<String[]>> getOsgiBundles(Map<String, String> aInitialBundlesAsString) throws IOException;

  InputStream getOsgiBundle(String[] aBundleLocation) throws IOException;

  InputStream getOsgiBundle(BundleBean aBundle) throws IOException;

}
