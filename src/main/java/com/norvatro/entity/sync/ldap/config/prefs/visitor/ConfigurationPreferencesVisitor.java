/*
 * Writes an LDAP synchronizer configuration into a Preferences node, in the layout
 * ConfigurationPreferencesImporter reads back. Scalar settings become keys on the node itself.
 * Mappings, user authentication and trees go into the child nodes "unitMappings", "groupMappings",
 * "userMappings", "userAuth" and "trees". Trees are numbered by a counter kept on the instance, so
 * numbering continues across calls on the same visitor.
 */
package com.norvatro.entity.sync.ldap.config.prefs.visitor;

import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.config.TreeConfig;
import com.norvatro.entity.sync.ldap.config.prefs.TreeConfigPreferencesConverter;
import com.norvatro.entity.sync.ldap.config.visitor.ConfigurationVisitor;
import com.norvatro.entity.sync.ldap.config.visitor.EntityMappingConfigVisitor;
import com.norvatro.entity.sync.ldap.config.visitor.UserAuthenticationConfigVisitor;

import java.util.prefs.Preferences;

/**
 * Exports {@link LDAPSynchronizerConfiguration} properties to a java.util.Preferences node.
 */
public class ConfigurationPreferencesVisitor implements ConfigurationVisitor {

	private final Preferences prefs;
	/**
	 * Counts trees written by this instance and names each tree node.
	 */
	private int treeCount;
	private TreeConfigPreferencesConverter treeConfigConverter;

	/**
	 * Public constructor.
	 */
	public ConfigurationPreferencesVisitor(Preferences prefs) {
		this.prefs = prefs;
		this.treeCount = 0;
		this.treeConfigConverter = new TreeConfigPreferencesConverter();
	}

	public void setTreeConfigConverter(TreeConfigPreferencesConverter converter) {
		this.treeConfigConverter = converter;
	}

	@Override
	public EntityMappingConfigVisitor getUnitMappingsVisitor() {
		// Each call returns a new visitor bound to the child node, so its field mapping numbering
		// starts again at one.
		return new EntityMappingConfigPreferencesVisitor(prefs.node("unitMappings"));
	}

	@Override
	public EntityMappingConfigVisitor getGroupMappingsVisitor() {
		return new EntityMappingConfigPreferencesVisitor(prefs.node("groupMappings"));
	}

	@Override
	public EntityMappingConfigVisitor getUserMappingsVisitor() {
		return new EntityMappingConfigPreferencesVisitor(prefs.node("userMappings"));
	}

	@Override
	public UserAuthenticationConfigVisitor getUserAuthenticationVisitor() {
		return new UserAuthenticationConfigPreferencesVisitor(prefs.node("userAuth"));
	}

	@Override
	public void visit(LDAPSynchronizerConfiguration configuration) {
		// Preferences.put throws NullPointerException for a null value, so host, username and
		// password must be set before export.
		prefs.put("host", configuration.getHost());
		prefs.putInt("port", configuration.getPort());
		prefs.putBoolean("useSsl", configuration.isUseSsl());
		prefs.put("type", configuration.getType().name());
		prefs.put("authType", configuration.getAuthenticationType().name());
		prefs.put("username", configuration.getUsername()); // TODO: Encrypt
		prefs.put("password", configuration.getPassword()); // TODO: Encrypt
		prefs.putInt("batchSize", configuration.getBatchSize());
		// Stored as the name's string form, which the importer parses back into an LdapName.
		prefs.put("startLocation", configuration.getStartLocation().toString());
		prefs.putBoolean("followReferrals", configuration.isFollowReferrals());
	}

	@Override
	public void visit(TreeConfig config) {
		Preferences treesNode = prefs.node("trees");
		// The pre-increment makes the first tree "tree-1" and the second "tree-2"; the counter
		// never resets on this instance.
		Preferences treeNode = treesNode.node("tree-" + ++this.treeCount);
		treeConfigConverter.convert(config, treeNode);
	}

}
