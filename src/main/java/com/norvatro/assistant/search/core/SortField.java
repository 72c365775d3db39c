package com.norvatro.assistant.search.core;

/**
 * A field the search results are sorted by, ascending or descending.
 */
public class SortField {

	private final String fieldName;
	private final boolean ascending;

	public SortField(String fieldName, boolean ascending) {
		this.fieldName = fieldName;
		this.ascending = ascending;
	}

	public String getFieldName() {
		return fieldName;
	}

	public boolean isAscending() {
		return ascending;
	}
}
