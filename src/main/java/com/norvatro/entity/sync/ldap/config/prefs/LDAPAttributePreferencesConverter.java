package com.norvatro.entity.sync.ldap.config.prefs;

import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.BINARY;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.NAME;

import com.norvatro.entity.sync.ldap.config.LDAPAttribute;

import java.util.prefs.Preferences;

public class LDAPAttributePreferencesConverter {
	/**
	 * Converts an LDAP Attribute definition into a <code>Preferences</code>
	 * node.
	 * 
	 * @param attribute
	 *            the attribute definition
	 * @param prefs
	 *            the preferences node to populate
	 */
	public void convert(LDAPAttribute attribute, Preferences prefs) {
		// A null attribute name throws NullPointerException from Preferences.put.
		prefs.put(NAME, attribute.getName());
		prefs.putBoolean(BINARY, attribute.isBinary());
	}

	/**
	 * Converts a <code>Preferences</code> node into an LDAP Attribute
	 * definition
	 * 
	 * @param prefs
	 *            the preferences node to convert
	 * @return the resulting LDAP Attribute definition
	 */
	public LDAPAttribute convert(Preferences prefs) {
		// A missing name reads as null. A missing binary flag reads as non-binary.
		String name = prefs.get(NAME, null);
		boolean binary = prefs.getBoolean(BINARY, false);

		return new LDAPAttribute(name, binary);
	}
}
