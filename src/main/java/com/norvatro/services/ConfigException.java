package com.norvatro.services;

/**
 * Thrown when the server cannot be configured or started: a missing or unusable data location, an
 * installation verifier that cannot be created, or any other failure of the start.
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
