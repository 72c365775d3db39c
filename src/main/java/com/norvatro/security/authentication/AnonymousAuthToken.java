package com.norvatro.security.authentication;

import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.plugins.usermanagement.user.api.User;

/**
 * Auth token representing an anonymous user.
 */
public class AnonymousAuthToken extends AbstractAuthToken implements AuthToken {

	/**
	 * @see com.norvatro.security.authentication.AuthToken#isAnonymous()
	 */
	public boolean isAnonymous() {
		return true;
	}

	/**
	 * @see com.norvatro.security.authentication.AuthToken#getUser()
	 */
	public User getUser() {
		return SystemEntityFactory.getAnonymousUser();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof AnonymousAuthToken) {
			return true;
		}

		return false;
	}
	
	/**
	 * Override string representation.
	 * 
	 * @return string representation
	 */
	public String toString() {
		return "AnonymousAuthToken";
	}
	
}
