package com.norvatro.osgi.services.downtime;

import org.osgi.framework.Bundle;

/**
 * Takes the OSGi framework Bundle, not the BundleBean used by the bundle locators.
 */
public interface DownTimeRegistration {

  /**
   * Check if the given bundle has down time.
   *
   * @param bundle the bundle to check.
   * @return <code>true</code> if the bundle has down time, <code>false</code> otherwise.
   */
  boolean hasDownTime(final Bundle bundle);

}
