package com.norvatro.assistant.search.core;

/**
 * Thrown when a search fails: the server reports an error for the query, or its answer cannot be
 * turned into results.
 *
 * @see SearchService
 */
public class SearchException extends Exception {

	public SearchException(String message) {
		super(message);
	}

	public SearchException(String message, Throwable cause) {
		super(message, cause);
	}
}
