package com.norvatro.services.api;

/**
 * The URLs under which the web application and its browser programs are reached.
 */
public interface HttpPath {

	/**
	 * @return the URL of the web application for the current request, e.g.
	 *         "http://host:8080/workplace", without a trailing slash
	 */
	String getContextUrl();

	/**
	 * @return the path of the studio program within the web application
	 */
	String getStudioMapping();

	/**
	 * @return the path of the spaces program within the web application
	 */
	String getSpacesMapping();
}
