package com.norvatro.security.authentication;

import com.norvatro.plugins.usermanagement.user.api.User;

/**
 * Proof of an authentication: names the user a request runs as.
 */
public interface AuthToken {

	/**
	 * @return true if the token stands for the anonymous user
	 */
	boolean isAnonymous();

	/**
	 * @return true if the token stands for the system, which holds every permission
	 */
	boolean isSystem();

	/**
	 * @return the user the token stands for
	 */
	User getUser();

	/**
	 * Creates a one-time login token with which the same user can log in again without
	 * credentials, for example from another application.
	 *
	 * @return the login token
	 */
	String requestLoginToken();

}
