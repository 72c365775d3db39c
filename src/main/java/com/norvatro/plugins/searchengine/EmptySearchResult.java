/*
 * A search result with no documents. Every page method returns an empty list, both navigation
 * checks return false, and size, page count and page number are zero. ISearchResultSet.EMPTY_SET
 * holds a shared instance.
 */
package com.norvatro.plugins.searchengine;

import java.util.Collections;
import java.util.List;

/**
 * A search result without any documents.
 */
public class EmptySearchResult implements ISearchResultSet {
	/**
	 * Stored only so the getter returns what was set; it affects no page.
	 */
	private int resultsPerPage;
	/**
	 * hide default constructor.
	 */
	protected EmptySearchResult() {
	}

	public boolean hasNextPage() {
		return false;
	}

	public boolean hasPrevPage() {
		return false;
	}

	public List<IDocument> nextPage() {
		return Collections.emptyList();
	}

	public List<IDocument> prevPage() {
		return Collections.emptyList();
	}

	public void setResultsPerPage(int results) {
		this.resultsPerPage = results;
	}

	public int getResultsPerPage() {
		return resultsPerPage;
	}

	public int size() {
		return 0;
	}

	public int countPages() {
		return 0;
	}

	public int getPageNum() {
		return 0;
	}

	/**
	 * Does nothing.
	 */
	public void timeOut() {
	}

	public List<IDocument> firstPage() {
		return Collections.emptyList();
	}
}
