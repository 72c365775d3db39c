/*
 * Holds the attribute that identifies a user for login, along with the authentication type, and
 * both start null.
 */
package com.norvatro.entity.sync.ldap.config;

import com.norvatro.entity.sync.ldap.config.visitor.UserAuthenticationConfigVisitor;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;

public class UserAuthenticationConfig {
	private LDAPAttribute principalAttribute;
	private LDAPAuthenticationType authType;
	
	public LDAPAttribute getPrincipalAttribute() {
		return principalAttribute;
	}
	
	public void setPrincipalAttribute(LDAPAttribute principalAttribute) {
		// A binary principal attribute is rejected with IllegalArgumentException, and null throws
		// NullPointerException here, so the principal cannot be cleared through this setter.
		if (principalAttribute.isBinary()) {
			throw new IllegalArgumentException("Principal attribute may not be binary");
		}
		
		this.principalAttribute = principalAttribute;
	}
	
	public LDAPAuthenticationType getAuthenticationType() {
		return authType;
	}
	
	public void setAuthenticationType(LDAPAuthenticationType authType) {
		this.authType = authType;
	}
	
	public void accept(UserAuthenticationConfigVisitor visitor) {
		visitor.visit(this);
	}
}
