/*
 * Visits an entity mapping configuration and each of its field mappings, so one implementation can
 * handle both levels.
 */
package com.norvatro.entity.sync.ldap.config.visitor;

import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;
import com.norvatro.entity.sync.ldap.config.FieldMapping;

public interface EntityMappingConfigVisitor {

	public void visit(EntityMappingConfig config);

	public void visit(FieldMapping fieldMapping);

}
