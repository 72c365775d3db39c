package com.norvatro.update.updater;

import com.norvatro.ddl.sql.ISqlHelper;

/**
 * UpdateManager calls setUpdateManager, then update; later every executed update gets commit, or
 * rollback, whose errors are only printed.
 */
public interface IWisUpdate {

  /**
   * Execute the update.
   */
  public void update() throws UpdateException;

  /**
   * Reverse any operations that have been done to the database in update().
   */
  public void rollback() throws UpdateException;

  /**
   * Execute any operations required to make sure the
   * database is persisted correctly.
   */
  public void commit() throws UpdateException;

  /**
   * Set a reference to the update manager.
   */
  public void setUpdateManager(UpdateManager um);

  /**
   * Retrieve a reference to the update manager.
   */
  public UpdateManager getUpdateManager();

  /**
   * The name of the database being updated.
   */
  public String getSqlDialect();

  /**
   * Retrieve the SQLHelper for the dbms used.
   */
  public ISqlHelper getSqlHelper();
}
