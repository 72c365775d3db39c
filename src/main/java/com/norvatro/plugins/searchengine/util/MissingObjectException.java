package com.norvatro.plugins.searchengine.util;

import com.norvatro.plugins.searchengine.SearchEngineException;

/**
 * Thrown when the object a document of the index was made from no longer exists, for example a
 * file, folder, reaction or topic that was deleted after it was indexed. The cause is the lookup
 * failure that showed it.
 */
public class MissingObjectException extends SearchEngineException {

	public MissingObjectException(Throwable cause) {
		super(cause);
	}
}
