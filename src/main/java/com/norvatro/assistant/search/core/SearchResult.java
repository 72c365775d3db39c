package com.norvatro.assistant.search.core;

import java.util.List;

/**
 * One page of search results: its items and the OpenSearch paging figures (results in total,
 * results per page, index of the first result on this page).
 */
public class SearchResult {

	private int totalResults;
	private int itemsPerPage;
	private int startIndex;
	private List<SearchResultItem> items;

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @return the items in the order the server ranked them.
	 */
	public List<SearchResultItem> getItems() {
		return items;
	}

	public void setItems(List<SearchResultItem> items) {
		this.items = items;
	}
}
