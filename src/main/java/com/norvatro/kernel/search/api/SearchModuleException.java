/*
 * Checked exception declared by SearchIndexManager's addOrUpdate and remove; constructors take a
 * message, a cause, or both.
 */
package com.norvatro.kernel.search.api;

public class SearchModuleException extends Exception {

  public SearchModuleException(final String aMessage) {
    super(aMessage);
  }

  public SearchModuleException(final String aMessage, final Throwable aCause) {
    super(aMessage, aCause);
  }

  public SearchModuleException(final Throwable aCause) {
    super(aCause);
  }
}
