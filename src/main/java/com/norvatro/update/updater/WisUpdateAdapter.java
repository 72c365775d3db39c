/*
 * Base for updates that only need update(): rollback and commit do nothing, and the manager set by
 * executeUpdate supplies the SQL helper and dialect. Calling getSqlHelper or getSqlDialect before
 * setUpdateManager fails because um is still null.
 */
package com.norvatro.update.updater;

import com.norvatro.ddl.sql.ISqlHelper;

public abstract class WisUpdateAdapter extends AbstractWisUpdate {

  private UpdateManager um;

  @Override
  public abstract void update() throws UpdateException;

  @Override
  public void rollback() throws UpdateException {
  }

  @Override
  public void commit() throws UpdateException {
  }

  @Override
  public void setUpdateManager(UpdateManager um) {
    this.um = um;
  }

  @Override
  public UpdateManager getUpdateManager() {
    return um;
  }

  @Override
  public String getSqlDialect() {
    return getSqlHelper().getIdentifier();
  }

  @Override
  public ISqlHelper getSqlHelper() {
    return um.getSqlHelper();
  }
}
