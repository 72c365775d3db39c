package com.norvatro.plugins.searchengine;

import com.norvatro.WisException;

/**
 * The common checked exception of the search engine: indexing, parsing documents and searching.
 */
public class SearchEngineException extends WisException {

	public SearchEngineException(String message) {
		super(message);
	}

	public SearchEngineException(String message, Throwable cause) {
		super(message, cause);
	}

	public SearchEngineException(Throwable cause) {
		super(cause);
	}
}
