package com.norvatro.services.api;

/**
 * Where the online help is found.
 */
public interface Help {

	/**
	 * @return the absolute base URL of the online help; a configured relative URL is resolved
	 *         against the context URL of the current request
	 */
	String getOnlineHelpBaseUrl();
}
