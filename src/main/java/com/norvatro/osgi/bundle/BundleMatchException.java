/*
 * Checked failure from bundle matching, built only with both a message and a cause.
 */
package com.norvatro.osgi.bundle;

public class BundleMatchException extends Exception {

  public BundleMatchException(final String aMessage, final Throwable aCause) {
    super(aMessage, aCause);
  }

}
