/*
 * Holds how one kind of directory entry maps onto an entity: the object class to match, an
 * optional filter, the key attribute, two flags, and a list of field mappings from bean properties
 * to attributes. addFieldMapping keeps at most one mapping per property descriptor. accept walks
 * the config and then each of its mappings with the same visitor.
 */
package com.norvatro.entity.sync.ldap.config;

import com.norvatro.entity.sync.ldap.config.visitor.EntityMappingConfigVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EntityMappingConfig {
	private String objectClassName;
	private LDAPAttribute keyAttribute;
	/**
	 * getFieldMappings returns this list itself, so mappings added through the getter skip the
	 * one-per-descriptor rule of addFieldMapping.
	 */
	private Collection<FieldMapping> fieldMappings = new ArrayList<>();
	private boolean enabled = true;
	private String filter;
	private boolean ignoreHierarchy = false;
	
	public String getObjectClassName() {
		return objectClassName;
	}
	
	public void setObjectClassName(String objectClassName) {
		this.objectClassName = objectClassName;
	}
	
	public LDAPAttribute getKeyAttribute() {
		return keyAttribute;
	}
	
	public void setKeyAttribute(LDAPAttribute keyAttribute) {
		this.keyAttribute = keyAttribute;
	}
	
	public Collection<FieldMapping> getFieldMappings() {
		return fieldMappings;
	}

	/**
	 * Drops the first mapping whose descriptor equals the new one's and then appends the new one,
	 * so a replaced mapping moves to the end: adding a new b to [a, b, c] gives [a, c, b].
	 */
	public void addFieldMapping(FieldMapping mapping) {
		Iterator<FieldMapping> iter = fieldMappings.iterator();
		while (iter.hasNext()) {
			FieldMapping curr = iter.next();
			if (curr.getEntityFieldDescriptor().equals(mapping.getEntityFieldDescriptor())) {
				iter.remove();
				break;
			}
		}
		
		fieldMappings.add(mapping);
	}
	
	/**
	 * FieldMapping does not override equals, so this removes only the very same instance that was
	 * added.
	 */
	public void removeFieldMapping(FieldMapping mapping) {
		fieldMappings.remove(mapping);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isIgnoreHierarchy() {
		return ignoreHierarchy;
	}
	
	public void setIgnoreHierarchy(boolean ignoreHierarchy) {
		this.ignoreHierarchy = ignoreHierarchy;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	/**
	 * Visits this config before its field mappings, which follow in list order.
	 */
	public void accept(EntityMappingConfigVisitor visitor) {
		visitor.visit(this);
		for (FieldMapping fieldMapping : fieldMappings) {
			fieldMapping.accept(visitor);
		}
	}
}
