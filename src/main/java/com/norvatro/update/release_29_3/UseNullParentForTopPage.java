/*
 * Replaces the parent id 0 with NULL in site_pages. Rows that are already NULL are untouched, so a
 * rerun changes nothing.
 */
package com.norvatro.update.release_29_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class UseNullParentForTopPage extends WisUpdateAdapter {

  public void update() throws UpdateException {
    try {
      runUpdate("UPDATE site_pages SET sp_parent_id = NULL WHERE sp_parent_id = 0");
    } catch (SQLException e) {
      throw new UpdateException("failed to update 0 parent ids to NULL", e);
    }

  }

}
