package com.norvatro.plugins.searchengine.util;

/**
 * Called by URLParser on each token after sorting. A token that is emptied here leaves a blank
 * that is collapsed later.
 */
public class URLToken {

	/**
	 * Processes a single URL token. Cms component variables and index.html
	 * tokens become empty; otherwise the first = is removed.
	 */

	public static String processToken(String token) {

		// removes cms component URL variables
		if (token.startsWith("nctrue")) return "";

		//removes index.html
		if (token.toLowerCase().startsWith("index.html")) return "";

		//removes =
		token = token.replaceFirst("=", "");

		return token;
	}

}
