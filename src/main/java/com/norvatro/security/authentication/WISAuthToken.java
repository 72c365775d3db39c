package com.norvatro.security.authentication;

import com.norvatro.plugins.usermanagement.user.api.User;

/**
 * Represents an auth token containing a user.
 */
class WISAuthToken extends AbstractAuthToken implements AuthToken {
	
	private User user;
	
	/**
	 * Constructs an auth token containing the given user.
	 * 
	 * @param user user
	 */
	WISAuthToken(User user) {
		this.user = user;
	}

	/**
	 * @see com.norvatro.security.authentication.AuthToken#isAnonymous()
	 */
	public boolean isAnonymous() {
		return false;
	}

	/**
	 * @see com.norvatro.security.authentication.AuthToken#isSystem()
	 */
	@Override
	public boolean isSystem() {
		return false;
	}

	/**
	 * @see com.norvatro.security.authentication.AuthToken#getUser()
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof WISAuthToken) {
			return user.equals(((WISAuthToken)obj).getUser());
		} else {
			return false;
		}
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return (user.getId() % 8);	
	}
	
}
