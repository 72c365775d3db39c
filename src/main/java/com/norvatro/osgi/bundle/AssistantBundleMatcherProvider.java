/*
 * Builds an AssistantBundleMatcher from a string-to-string map of bundles, and may throw
 * BundleMatchException.
 */
package com.norvatro.osgi.bundle;

import java.util.Map;

public interface AssistantBundleMatcherProvider {

  AssistantBundleMatcher createMatcher(Map<String, String> aBundlesAsString) throws BundleMatchException;
}
