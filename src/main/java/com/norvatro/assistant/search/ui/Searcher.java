/*
 * Callback that runs a search for a query, used when sorting changes.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.search.core.SearchQuery;

public interface Searcher {
	public void search(SearchQuery query);
	
}
