/*
 * Writes the authentication type by its enum constant name and the principal attribute into a
 * child node, then reads both back into a new UserAuthenticationConfig.
 */
package com.norvatro.entity.sync.ldap.config.prefs;

import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.AUTH_TYPE;
import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.PRINCIPAL_ATTRIBUTE;

import com.norvatro.entity.sync.ldap.config.UserAuthenticationConfig;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;

import java.util.prefs.Preferences;

public class UserAuthenticationConfigPreferencesConverter {
	private LDAPAttributePreferencesConverter attrConverter;

	public UserAuthenticationConfigPreferencesConverter() {
		this.attrConverter = new LDAPAttributePreferencesConverter();
	}

	public void setAttributeConverter(LDAPAttributePreferencesConverter converter) {
		this.attrConverter = converter;
	}

	public void convert(UserAuthenticationConfig config, Preferences prefs) {
		// Both the authentication type and the principal attribute must be set first. A freshly
		// created UserAuthenticationConfig has neither, and a null here throws
		// NullPointerException.
		prefs.put(AUTH_TYPE, config.getAuthenticationType().name());
		attrConverter.convert(config.getPrincipalAttribute(),
				prefs.node(PRINCIPAL_ATTRIBUTE));
	}

	public UserAuthenticationConfig convert(Preferences prefs) {
		UserAuthenticationConfig config = new UserAuthenticationConfig();

		// valueOf needs the exact constant name written by the other convert method, and a missing
		// entry or an unknown name throws instead of falling back to a default.
		config.setAuthenticationType(LDAPAuthenticationType.valueOf(prefs.get(
				AUTH_TYPE, null)));
		// setPrincipalAttribute rejects a stored attribute marked binary with
		// IllegalArgumentException.
		config.setPrincipalAttribute(attrConverter.convert(prefs
				.node(PRINCIPAL_ATTRIBUTE)));

		return config;
	}
}
