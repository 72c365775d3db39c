package com.norvatro.plugins.searchengine;

import java.util.List;

public interface ISearchResultSet {
	/**
	 * One shared instance, so setResultsPerPage on it affects every user of EMPTY_SET.
	 */
	ISearchResultSet EMPTY_SET = new EmptySearchResult();
	/**
	 * hasMorePages
	 */
	public boolean hasNextPage();

	/**
	 * hasPrevPages
	 */	
	public boolean hasPrevPage();

	/**
	 * nextPage
	 */
	public List<IDocument> nextPage() throws SearchEngineException;

	/**
	 * prevPage
	 */
	public List<IDocument> prevPage() throws SearchEngineException;

	public void setResultsPerPage(int results);
	
	public int getResultsPerPage();

	/**
	 * size - Get total number of elements
	 */
	public int size();

	/**
	 * totalPages - Get total number of pages
	 */
	public int countPages();	
	
	public int getPageNum();

	public void timeOut();

	public List<IDocument> firstPage() throws SearchEngineException;
}
