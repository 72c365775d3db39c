/*
 * Update step that rebuilds the whole search index through the inherited reindex.
 */
package com.norvatro.update.release_26_1;

import com.norvatro.update.updater.WisSearchUpdateAdapter;

public class ReindexCompleteSearch extends WisSearchUpdateAdapter
{
	public void update() {
		reindex();
	}
}
