/*
 * Declares a visitor over the synchronizer configuration. It visits the top-level and tree
 * configurations, and it hands out separate visitors for the unit, group and user mappings and for
 * user authentication.
 */
package com.norvatro.entity.sync.ldap.config.visitor;

import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.config.TreeConfig;

public interface ConfigurationVisitor {

	public void visit(LDAPSynchronizerConfiguration config);

	public void visit(TreeConfig config);

	public EntityMappingConfigVisitor getUnitMappingsVisitor();

	public EntityMappingConfigVisitor getGroupMappingsVisitor();

	public EntityMappingConfigVisitor getUserMappingsVisitor();

	public UserAuthenticationConfigVisitor getUserAuthenticationVisitor();

}
