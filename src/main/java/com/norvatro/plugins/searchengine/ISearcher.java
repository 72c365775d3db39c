package com.norvatro.plugins.searchengine;

/**
 * Turns SearchSettings into a paged ISearchResultSet, or throws SearchEngineException.
 */
public interface ISearcher {
	/**
	 * @param query query to be executed
	 * @return the search result
	 */
	public ISearchResultSet search(SearchSettings query) throws SearchEngineException;

}
