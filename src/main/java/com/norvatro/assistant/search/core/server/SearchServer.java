/*
 * The single search operation used by SearchService: it turns a query into a result and may fail
 * with an I/O or search error.
 */
package com.norvatro.assistant.search.core.server;

import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchQuery;
import com.norvatro.assistant.search.core.SearchResult;

import java.io.IOException;

public interface SearchServer {

	SearchResult search(SearchQuery query) throws IOException, SearchException;
}
