package com.norvatro.domain;

/**
 * hasUnsavedChanges lets callers skip save when nothing has changed since the last persist.
 */
public interface ISaveable {

  /**
   * Saves this object using the underlying persistence solution.
   */
  void save();

  /**
   * Returns <code>true</code> if this objects currently has changes that have not been persisted to the underlying
   * persistence solution yet.
   *
   * @return <code>true</code> if there's unsaved changes, <code>false</code> otherwise.
   */
  boolean hasUnsavedChanges();

}
