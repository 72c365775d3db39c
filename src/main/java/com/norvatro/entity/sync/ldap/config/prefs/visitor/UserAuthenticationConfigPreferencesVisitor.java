/*
 * Writes user authentication settings into the Preferences node given at construction, leaving all
 * key writing to a converter that the setter can replace.
 */
package com.norvatro.entity.sync.ldap.config.prefs.visitor;

import com.norvatro.entity.sync.ldap.config.UserAuthenticationConfig;
import com.norvatro.entity.sync.ldap.config.prefs.UserAuthenticationConfigPreferencesConverter;
import com.norvatro.entity.sync.ldap.config.visitor.UserAuthenticationConfigVisitor;

import java.util.prefs.Preferences;

/**
 * Exports {@link UserAuthenticationConfig} to java.util.Preferences nodes.
 */
public class UserAuthenticationConfigPreferencesVisitor implements UserAuthenticationConfigVisitor {

	private final Preferences prefs;
	private UserAuthenticationConfigPreferencesConverter converter;

	/**
	 * Public constructor.
	 *
	 * @param prefs the preferences node.
	 */
	public UserAuthenticationConfigPreferencesVisitor(Preferences prefs) {
		this.prefs = prefs;
		this.converter = new UserAuthenticationConfigPreferencesConverter();
	}

	public void setConverter(UserAuthenticationConfigPreferencesConverter converter) {
		this.converter = converter;
	}

	@Override
	public void visit(UserAuthenticationConfig config) {
		// When created by ConfigurationPreferencesVisitor, this node is the "userAuth" child, the
		// same node the importer later hands to its converter.
		converter.convert(config, prefs);
	}
}
