/*
 * Stores a tree's base location as the string form of its LdapName and parses it back when
 * reading.
 */
package com.norvatro.entity.sync.ldap.config.prefs;

import static com.norvatro.entity.sync.ldap.config.prefs.ConfigurationPreferencesConstants.BASE_LOCATION;

import com.norvatro.entity.sync.ldap.config.TreeConfig;

import java.util.prefs.Preferences;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

public class TreeConfigPreferencesConverter {
	public void convert(TreeConfig config, Preferences prefs) {
		prefs.put(BASE_LOCATION, config.getBaseLocation().toString());
	}
	
	public TreeConfig convert(Preferences prefs)
		throws InvalidNameException {
		
		String location = prefs.get(BASE_LOCATION, null);
		// A malformed stored name throws InvalidNameException to the caller.
		return new TreeConfig(new LdapName(location));
	}
}
