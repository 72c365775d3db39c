/*
 * Builds on the base configuration update, which is given the LDAP factory class name, by adding
 * user authentication preferences.
 */
package com.norvatro.update.release_27_3;

import com.norvatro.update.util.prefs.AbstractEntitySynchronizerConfigurationUpdate;

import java.util.prefs.Preferences;

public class AddUserLdapAuthenticationConfiguration extends AbstractEntitySynchronizerConfigurationUpdate {

	public AddUserLdapAuthenticationConfiguration() {
		super("com.norvatro.entity.sync.ldap.LDAPEntitySynchronizerFactory");
	}

	@Override	
	protected void update(Preferences prefs) {
		Preferences userAuth = prefs.node("userAuth");
		Preferences principalAttribute = userAuth.node("principalAttribute");
		principalAttribute.put("name", "");
		principalAttribute.putBoolean("binary", false);
		userAuth.put("authType", "SIMPLE");
	}

}
