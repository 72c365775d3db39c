/*
 * Checked exception that both DialogHandler methods declare they may throw.
 */
package com.norvatro.update.updater;

public class AbortedException extends Exception {

  public AbortedException(String message) {
    super(message);
  }

  public AbortedException(String message, Exception e) {
    super(message, e);
  }
}
