/*
 * Turns every child node of a Preferences node into one FieldMapping through a replaceable
 * converter, returning them as a list.
 */
package com.norvatro.entity.sync.ldap.config.prefs.importer;

import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.prefs.FieldMappingPreferencesConverter;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Converts field mappings from java.util.Preferences to a Collection of {@link FieldMapping}s.
 */
public class FieldMappingsPreferencesImporter {

	private FieldMappingPreferencesConverter converter = new FieldMappingPreferencesConverter();

	public Collection<FieldMapping> importPreferences(Preferences prefs) throws BackingStoreException, ClassNotFoundException, IntrospectionException {
		List<FieldMapping> result = new ArrayList<FieldMapping>();
		// Child names serve only to locate nodes, and the list follows childrenNames order. Names
		// such as "fieldMapping-10" are not sorted numerically here, and no children gives an
		// empty list.
		for (String childName : prefs.childrenNames()) {
			result.add(converter.convert(prefs.node(childName)));
		}
		return result;
	}

	public void setConverter(FieldMappingPreferencesConverter converter) {
		this.converter = converter;
	}
}
