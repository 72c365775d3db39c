/*
 * Adds the DATETIME column wfl_creation_date to wis_filesystem_locks through the helper's
 * addColumn, and wraps any SQLException in an UpdateException.
 */
package com.norvatro.update.release_29_4;

import com.norvatro.ddl.sql.DataType;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddCreationDateColumn extends WisUpdateAdapter {

  public void update() throws UpdateException {
    try {
      getSqlHelper().addColumn("wis_filesystem_locks", "wfl_creation_date", DataType.DATETIME, true);
    } catch (SQLException e) {
      throw new UpdateException("faled to add creation date column", e);
    }

  }
}
