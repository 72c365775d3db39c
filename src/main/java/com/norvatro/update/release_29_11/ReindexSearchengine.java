/*
 * Triggers the inherited no-argument reindex of the search engine.
 */
package com.norvatro.update.release_29_11;

import com.norvatro.update.updater.WisSearchUpdateAdapter;

public class ReindexSearchengine extends WisSearchUpdateAdapter {

    @Override
    public void update() {
        reindex();
    }

}
