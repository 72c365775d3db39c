/*
 * Widens ssvb_referer in site_statistics_views_backup to nullable nvarchar(1000) with one
 * statement.
 */
package com.norvatro.update.release_23_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class ReferrerUpdate extends WisUpdateAdapter {

  @Override
  public void update() throws UpdateException {

    try {
      runUpdate("ALTER TABLE site_statistics_views_backup ALTER COLUMN ssvb_referer nvarchar(1000) NULL");
    } catch (SQLException e) {
      // An SQLException is rethrown as UpdateException, keeping the cause.
      throw new UpdateException("SQL Error while updating referer", e);
    }
  }

}
