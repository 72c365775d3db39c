/*
 * Writes one entity mapping config into a Preferences node, in the layout
 * EntityMappingConfigPreferencesImporter reads. One converter puts the config's own properties on
 * the node. A second converter writes each field mapping into its own numbered child under
 * "fieldMappings". Both converters are created by the constructor and can be replaced through
 * setters.
 */
package com.norvatro.entity.sync.ldap.config.prefs.visitor;

import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;
import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.prefs.EntityMappingConfigPreferencesConverter;
import com.norvatro.entity.sync.ldap.config.prefs.FieldMappingPreferencesConverter;
import com.norvatro.entity.sync.ldap.config.visitor.EntityMappingConfigVisitor;

import java.util.prefs.Preferences;

/**
 * Exports {@link EntityMappingConfig}s to a {@link Preferences} node.
 */
public class EntityMappingConfigPreferencesVisitor implements EntityMappingConfigVisitor {

	private final Preferences prefs;
	/**
	 * Numbers field mapping nodes for this instance only, starting at zero.
	 */
	private int mappingCount;
	private EntityMappingConfigPreferencesConverter entityMappingConverter;
	private FieldMappingPreferencesConverter fieldMappingConverter;

	/**
	 * Public constructor.
	 */
	public EntityMappingConfigPreferencesVisitor(Preferences prefs) {
		this.prefs = prefs;
		this.mappingCount = 0;
		this.entityMappingConverter = new EntityMappingConfigPreferencesConverter();
		this.fieldMappingConverter = new FieldMappingPreferencesConverter();
	}

	@Override
	public void visit(EntityMappingConfig config) {
		// Writes the config's own keys directly onto the node given at construction, not onto a
		// child.
		entityMappingConverter.convert(config, prefs);
	}

	@Override
	public void visit(FieldMapping mapping) {
		Preferences mappingsNode = prefs.node("fieldMappings");
		// The pre-increment names the first mapping "fieldMapping-1", then "fieldMapping-2", and
		// so on; the importer reads these back by iterating the children, not by their numbers.
		Preferences mappingNode = mappingsNode.node("fieldMapping-" + ++this.mappingCount);
		fieldMappingConverter.convert(mapping, mappingNode);
	}

	public void setEntityMappingConverter(EntityMappingConfigPreferencesConverter converter) {
		this.entityMappingConverter = converter;
	}

	public void setFieldMappingConverter(FieldMappingPreferencesConverter converter) {
		this.fieldMappingConverter = converter;
	}

}
