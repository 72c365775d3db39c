/*
 * Unchecked exception that keeps the rejected query, both after a fixed prefix in its message and
 * through getQuery.
 */
package com.norvatro.plugins.searchengine;

public class IllegalSearchQueryException extends RuntimeException {
	private final String query;
	
	public IllegalSearchQueryException(String query) {
		super("Illegal search query: " + query);
		this.query = query;
	}

	public String getQuery() {
		return query;
	}
}
