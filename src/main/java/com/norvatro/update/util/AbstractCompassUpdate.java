/*
 * Gives update steps a helper that deletes the search index directory under the data location and
 * then empties the search_mirror_queue table.
 */
package com.norvatro.update.util;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.ExtendedFile;

import java.io.File;
import java.sql.SQLException;

public abstract class AbstractCompassUpdate extends WisUpdateAdapter {

  protected void removeIndex() throws UpdateException {
    File compassIndexDir = new File(getUpdateManager().getDataLocation(), "Searchengine/indices/compass");
    ExtendedFile.deleteRecursive(compassIndexDir);
    try {
      // The queue is cleared only after the directory is gone, so a SQL failure here is rethrown
      // as UpdateException with the index already deleted.
      runUpdate("DELETE FROM search_mirror_queue");
    } catch (SQLException e) {
      throw new UpdateException("Error while cleaning table search_mirror_queue", e);
    }
  }

}
