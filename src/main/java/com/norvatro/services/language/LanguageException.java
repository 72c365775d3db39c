package com.norvatro.services.language;

/**
 * Failure to identify or use a language.
 */
public class LanguageException extends RuntimeException {

	public LanguageException(String message) {
		super(message);
	}
}
