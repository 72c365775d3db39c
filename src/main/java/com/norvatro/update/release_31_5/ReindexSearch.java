/*
 * Starts a search reindex through the no-argument reindex inherited from WisSearchUpdateAdapter.
 */
package com.norvatro.update.release_31_5;

import com.norvatro.update.updater.WisSearchUpdateAdapter;

public class ReindexSearch extends WisSearchUpdateAdapter {

  public void update() {
    reindex();
  }
}
