/*
 * Pairs a bean property descriptor with the LDAP attribute it is filled from, and
 * EntityMappingConfig uses the descriptor as the mapping's identity when adding.
 */
package com.norvatro.entity.sync.ldap.config;

import com.norvatro.entity.sync.ldap.config.visitor.EntityMappingConfigVisitor;

import java.beans.PropertyDescriptor;

public class FieldMapping {
	private PropertyDescriptor entityFieldDescriptor;
	private LDAPAttribute ldapAttribute;
	
	public FieldMapping(PropertyDescriptor entityFieldDescriptor, LDAPAttribute ldapAttribute) {
		super();
		this.entityFieldDescriptor = entityFieldDescriptor;
		this.ldapAttribute = ldapAttribute;
	}
	
	public PropertyDescriptor getEntityFieldDescriptor() {
		return entityFieldDescriptor;
	}
	
	/**
	 * Despite its name, this replaces the descriptor, and the new one is not checked against other
	 * mappings already in an EntityMappingConfig.
	 */
	public void setEntityBeanField(PropertyDescriptor entityFieldDescriptor) {
		this.entityFieldDescriptor = entityFieldDescriptor;
	}
	
	public LDAPAttribute getLdapAttribute() {
		return ldapAttribute;
	}
	
	public void setLdapAttribute(LDAPAttribute ldapAttribute) {
		this.ldapAttribute = ldapAttribute;
	}
	
	public void accept(EntityMappingConfigVisitor visitor) {
		visitor.visit(this);
	}
}
