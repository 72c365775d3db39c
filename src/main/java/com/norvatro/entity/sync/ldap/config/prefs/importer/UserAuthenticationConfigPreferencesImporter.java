/*
 * Reads user authentication settings by passing the given Preferences node straight to a
 * replaceable converter, with no logic of its own.
 */
package com.norvatro.entity.sync.ldap.config.prefs.importer;

import com.norvatro.entity.sync.ldap.config.UserAuthenticationConfig;
import com.norvatro.entity.sync.ldap.config.prefs.UserAuthenticationConfigPreferencesConverter;

import java.util.prefs.Preferences;

public class UserAuthenticationConfigPreferencesImporter {

	private UserAuthenticationConfigPreferencesConverter converter = new UserAuthenticationConfigPreferencesConverter();

	public void setConverter(UserAuthenticationConfigPreferencesConverter converter) {
		this.converter = converter;
	}

	public UserAuthenticationConfig importPreferences(Preferences prefs) {
		return converter.convert(prefs);
	}
}
