/*
 * Reads one entity mapping config from a Preferences node. The converter first builds the config
 * from the node's own keys. Each field mapping stored under the node's "fieldMappings" child is
 * then added to that config.
 */
package com.norvatro.entity.sync.ldap.config.prefs.importer;

import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;
import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.prefs.EntityMappingConfigPreferencesConverter;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class EntityMappingConfigPreferencesImporter {

	private EntityMappingConfigPreferencesConverter entityMappingConfigConverter = new EntityMappingConfigPreferencesConverter();
	private FieldMappingsPreferencesImporter mappingsImporter = new FieldMappingsPreferencesImporter();
	
	public void setEntityMappingConfigConverter(EntityMappingConfigPreferencesConverter entityMappingConfigConverter) {
		this.entityMappingConfigConverter = entityMappingConfigConverter;
	}
	
	public void setFieldMappingsImporter(FieldMappingsPreferencesImporter mappingsImporter) {
		this.mappingsImporter = mappingsImporter;
	}
	
    public EntityMappingConfig importPreferences(Preferences prefs) throws BackingStoreException, ClassNotFoundException, IntrospectionException {
    	EntityMappingConfig config = entityMappingConfigConverter.convert(prefs);
    	// node() creates "fieldMappings" if it is absent, so a config with no stored field
    	// mappings keeps only what the converter set.
    	Collection<FieldMapping> mappings = mappingsImporter.importPreferences(prefs.node("fieldMappings"));
    	for (FieldMapping mapping : mappings) {
    		config.addFieldMapping(mapping);
    	}
    	return config;
    }
}
