package com.norvatro.assistant.search.core;

/**
 * An exception that indicates that a search cannot take place due to an
 * illegal query.
 * 
 * @see SearchService
 * 
 */
public class IllegalSearchQueryException extends SearchException {

	/**
	 * Generic message. OpenSearchParser uses the other constructor to pass on the server's
	 * summary.
	 */
	public IllegalSearchQueryException() {
		super("Illegal search query");
	}

	public IllegalSearchQueryException(String msg) {
		super(msg);
	}
}
