/*
 * Writes an EntityMappingConfig's scalar settings and key attribute to a Preferences node, and
 * rebuilds a config from such a node. The key attribute is handed to an
 * LDAPAttributePreferencesConverter under its own child node. Field mappings are not part of
 * either direction.
 */
package com.norvatro.entity.sync.ldap.config.prefs;

import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.ENABLED;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.FILTER;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.IGNORE_HIERARCHY;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.KEY_ATTRIBUTE;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.OBJECT_CLASS_NAME;

import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;

import java.util.prefs.Preferences;

public class EntityMappingConfigPreferencesConverter {
	private LDAPAttributePreferencesConverter attrConverter;

	public EntityMappingConfigPreferencesConverter() {
		attrConverter = new LDAPAttributePreferencesConverter();
	}

	public void setAttributeConverter(LDAPAttributePreferencesConverter converter) {
		this.attrConverter = converter;
	}

	public void convert(EntityMappingConfig config, Preferences prefs) {
		// Preferences.put rejects null values, so the object class name and key attribute must be
		// set before writing, and only the filter is optional.
		prefs.put(OBJECT_CLASS_NAME, config.getObjectClassName());
		prefs.putBoolean(ENABLED, config.isEnabled());
		prefs.putBoolean(IGNORE_HIERARCHY, config.isIgnoreHierarchy());
		
		String filter = config.getFilter();
		// A null filter is simply left out, and reading it back gives null again.
		if (filter != null) {
			prefs.put(FILTER, filter);
		}

		attrConverter.convert(config.getKeyAttribute(),
				prefs.node(KEY_ATTRIBUTE));
	}

	public EntityMappingConfig convert(Preferences prefs) {
		EntityMappingConfig config = new EntityMappingConfig();

		config.setObjectClassName(prefs.get(OBJECT_CLASS_NAME, null));
		config.setFilter(prefs.get(FILTER, null));
		// A node without an enabled entry gives false, whereas a new EntityMappingConfig starts
		// enabled.
		config.setEnabled(prefs.getBoolean(ENABLED, false));
		// prefs.node creates the child node if it is absent, so a missing key attribute reads back
		// as an LDAPAttribute with a null name.
		config.setKeyAttribute(attrConverter.convert(prefs
				.node(KEY_ATTRIBUTE)));
		config.setIgnoreHierarchy(prefs.getBoolean(IGNORE_HIERARCHY, false));

		return config;
	}
}
