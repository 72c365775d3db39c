/*
 * Stand-in for LuceNews (net.lucenews), which no Maven registry serves. Only the members the
 * OpenSearch servlet (com.norvatro.plugins.searchengine.opensearch) uses.
 */
package net.lucenews.opensearch;

/**
 * An OpenSearch document could not be written.
 */
public class OpenSearchException extends Exception {

	public OpenSearchException(String message) {
		super(message);
	}

	public OpenSearchException(String message, Throwable cause) {
		super(message, cause);
	}
}
