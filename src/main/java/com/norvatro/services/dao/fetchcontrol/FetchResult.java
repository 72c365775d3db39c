package com.norvatro.services.dao.fetchcontrol;

import java.util.List;

/**
 * One page of a larger result, as a fetch control selected it.
 *
 * @param <ResultType> type of the objects
 */
public interface FetchResult<ResultType> {

	/**
	 * @return the objects of the page
	 */
	List<ResultType> getObjects();

	/**
	 * @return the objects of the page in an array of the given type
	 */
	<T extends ResultType> T[] getObjects(Class<T> type);

	/**
	 * Replaces the objects of the page, e.g. by the domain objects built from the fetched rows.
	 */
	void setObjects(List<ResultType> objects);

	/**
	 * @return the position of the first object of the page in the whole result, 1-based; 0 for
	 *         an empty page
	 */
	int getStartResult();

	/**
	 * @return the position of the last object of the page in the whole result, 1-based; 0 for an
	 *         empty page
	 */
	int getEndResult();

	/**
	 * @return the number of objects of the whole result
	 */
	int getTotalSize();
}
