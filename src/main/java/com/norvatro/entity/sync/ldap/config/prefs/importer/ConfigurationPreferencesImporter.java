/*
 * Rebuilds an LDAP synchronizer configuration from a Preferences tree. Scalar settings are read as
 * keys on the given node. Unit, group and user mappings, trees and user authentication are read
 * from named child nodes, each handed to a delegate importer. The delegates start as default
 * instances, and the setters can replace them before importPreferences is called.
 */
package com.norvatro.entity.sync.ldap.config.prefs.importer;

import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.config.TreeConfig;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;

import java.util.prefs.Preferences;

import javax.naming.ldap.LdapName;

/**
 * Imports an LDAP configuration from java.util.Preferences.
 */
public class ConfigurationPreferencesImporter {

	private EntityMappingConfigPreferencesImporter entityMappingConfigImporter = new EntityMappingConfigPreferencesImporter();
	private TreeConfigsPreferencesImporter treeConfigsImporter = new TreeConfigsPreferencesImporter();
	private UserAuthenticationConfigPreferencesImporter userAuthImporter = new UserAuthenticationConfigPreferencesImporter();

	public void setEntityMappingConfigImporter(EntityMappingConfigPreferencesImporter entityMappingConfigImporter) {
		this.entityMappingConfigImporter = entityMappingConfigImporter;
	}

	public void setTreeConfigsImporter(TreeConfigsPreferencesImporter treeConfigsImporter) {
		this.treeConfigsImporter = treeConfigsImporter;
	}

	public void setUserAuthenticationConfigImporter(UserAuthenticationConfigPreferencesImporter authImporter) {
		this.userAuthImporter = authImporter;
	}

	public LDAPSynchronizerConfiguration importPreferences(Preferences prefs) throws Exception {
		String host = prefs.get("host", null);
		// The stored start location is parsed as an LDAP distinguished name, so a malformed value
		// raises InvalidNameException, which escapes through the throws Exception clause.
		LdapName startLocation = new LdapName(prefs.get("startLocation", null));
		LDAPSynchronizerConfiguration config = new LDAPSynchronizerConfiguration(host, startLocation);
		config.setPort(prefs.getInt("port", LDAPSynchronizerConfiguration.DEFAULT_PORT));
		config.setUseSsl(prefs.getBoolean("useSsl", false));
		// Enums are stored by constant name, so valueOf throws IllegalArgumentException unless the
		// stored text matches a constant exactly; a missing key falls back to OTHER.
		config.setType(LDAPServerType.valueOf(prefs.get("type", LDAPServerType.OTHER.name())));
		config.setAuthenticationType(LDAPAuthenticationType.valueOf(prefs.get("authType", LDAPAuthenticationType.SIMPLE.name())));
		config.setUsername(prefs.get("username", null));
		config.setPassword(prefs.get("password", null));
		config.setBatchSize(prefs.getInt("batchSize", LDAPSynchronizerConfiguration.DEFAULT_BATCH_SIZE));
		config.setFollowReferrals(prefs.getBoolean("followReferrals", false));
		// One importer serves all three mapping kinds, each reading a different sibling node;
		// node() creates a missing child rather than failing.
		config.setUnitMappings(entityMappingConfigImporter.importPreferences(prefs.node("unitMappings")));
		config.setGroupMappings(entityMappingConfigImporter.importPreferences(prefs.node("groupMappings")));
		config.setUserMappings(entityMappingConfigImporter.importPreferences(prefs.node("userMappings")));

		// Trees are added in whatever order the trees importer returns them.
		for (TreeConfig treeConfig: treeConfigsImporter.importPreferences(prefs.node("trees"))) {
			config.addTree(treeConfig);
		}

		config.setUserAuthenticationConfig(userAuthImporter.importPreferences(prefs.node("userAuth")));
		return config;
	}


}
