/*
 * Visits the user authentication part of the synchronizer configuration.
 */
package com.norvatro.entity.sync.ldap.config.visitor;

import com.norvatro.entity.sync.ldap.config.UserAuthenticationConfig;

public interface UserAuthenticationConfigVisitor {

	public void visit(UserAuthenticationConfig config);

}
