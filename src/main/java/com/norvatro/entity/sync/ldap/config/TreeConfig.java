/*
 * Wraps the distinguished name of one subtree to synchronize. LDAPSynchronizerConfiguration keeps
 * a list of these and visits each with its top-level visitor.
 */
package com.norvatro.entity.sync.ldap.config;

import com.norvatro.entity.sync.ldap.config.visitor.ConfigurationVisitor;

import javax.naming.ldap.LdapName;

public class TreeConfig {
	private LdapName baseLocation;
	
	public TreeConfig(LdapName baseLocation) {
		this.baseLocation = baseLocation;
	}
	
	public void setBaseLocation(LdapName baseLocation) {
		this.baseLocation = baseLocation;
	}
	
	public LdapName getBaseLocation() {
		return baseLocation;
	}
	
	public void accept(ConfigurationVisitor visitor) {
		visitor.visit(this);
	}
}
