/*
 * Decides whether a BundleBean matches, and may throw BundleMatchException.
 */
package com.norvatro.osgi.bundle;

import com.norvatro.osgi.beans.BundleBean;

public interface AssistantBundleMatcher {

  boolean matches(BundleBean aBundleBean) throws BundleMatchException;

}
