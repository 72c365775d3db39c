package com.norvatro.services.dao.fetchcontrol;

import java.util.Map;

/**
 * Tells a DAO which part of a result to fetch: a paging window and a search filter, plus named
 * parameters the DAO passes on to its statements.
 */
public interface IFetchControl {

	/**
	 * @return the position of the first result to fetch, 1-based
	 */
	int getStartResult();

	/**
	 * @throws IllegalArgumentException if startResult is not positive
	 */
	void setStartResult(int startResult);

	/**
	 * @return the number of results to fetch at most; -1 for no limit
	 */
	int getMaxResults();

	/**
	 * @throws IllegalArgumentException if maxResults is less than -1
	 */
	void setMaxResults(int maxResults);

	/**
	 * @return the search text the results must match; null for none
	 */
	String getSearch();

	void setSearch(String search);

	/**
	 * @return the named parameters for the DAO's statements, never null
	 */
	Map<String, Object> getDaoParams();

	void setDaoParam(String key, Object value);
}
