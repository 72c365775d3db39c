/*
 * SearchEngineException subclass whose three constructors only forward a cause, a message, or
 * both.
 */
package com.norvatro.plugins.searchengine;

public class IndexCorruptException extends SearchEngineException {
	public IndexCorruptException(Exception e) {
		super(e);
	}

	public IndexCorruptException(String msg, Throwable e) {
		super(msg, e);
	}

	public IndexCorruptException(String msg) {
		super(msg);
	}
}
