/*
 * Collects every setting of an LDAP synchronization run: connection details, credentials, batch
 * size, start location, the subtrees to scan, one EntityMappingConfig each for units, groups and
 * users, and the user authentication settings. The constructors chain down to the five-argument
 * one, which creates empty mapping and authentication objects, so those getters return null only
 * after a setter passes null. getMappings picks the per-type mapping by ExternalEntityType, and
 * accept drives a ConfigurationVisitor over the whole structure in a fixed order.
 */
package com.norvatro.entity.sync.ldap.config;

import com.norvatro.entity.sync.ldap.config.visitor.ConfigurationVisitor;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;

import java.util.ArrayList;
import java.util.Collection;

import javax.naming.ldap.LdapName;

/**
 * This class serves as the central point for all LDAP Synchronization
 * configuration options, including connection parameters, mapping definitions,
 * and user authentication mappings.
 */
public class LDAPSynchronizerConfiguration {
	public static final int DEFAULT_PORT = 389;
	/**
	 * The constructors never choose this port themselves, so it takes effect only when a caller
	 * passes it or sets it.
	 */
	public static final int DEFAULT_SSL_PORT = 636;
	/**
	 * Becomes batchSize until setBatchSize changes it, and no range is checked here.
	 */
	public static final int DEFAULT_BATCH_SIZE = 1000;

	private String host;
	private int port;
	private boolean useSsl;
	private LDAPServerType type;
	private LDAPAuthenticationType authType;
	private String username;
	private String password;
	private boolean followReferrals;
	private UserAuthenticationConfig userAuthConfig;
	private EntityMappingConfig unitMappings;
	private EntityMappingConfig groupMappings;
	private EntityMappingConfig userMappings;
	private int batchSize;
	private LdapName startLocation;
	/**
	 * Kept in insertion order with duplicates allowed, and getTrees hands out this list itself.
	 */
	private Collection<TreeConfig> trees;

	public enum ExternalEntityType {
		UNIT, GROUP, USER
	}

	public LDAPSynchronizerConfiguration(String host, LdapName startLocation) {
		this(host, startLocation, LDAPServerType.OTHER);
	}

	public LDAPSynchronizerConfiguration(String host, LdapName startLocation,
			LDAPServerType type) {
		// Uses port 389 with SSL off, so a caller who wants SSL must use the five-argument
		// constructor or the setters.
		this(host, startLocation, DEFAULT_PORT, false, type);
	}

	public LDAPSynchronizerConfiguration(String host, LdapName startLocation,
			int port, boolean useSsl, LDAPServerType type) {
		this.host = host;
		this.startLocation = startLocation;
		this.port = port;
		this.useSsl = useSsl;
		this.type = type;
		trees = new ArrayList<TreeConfig>();
		unitMappings = new EntityMappingConfig();
		groupMappings = new EntityMappingConfig();
		userMappings = new EntityMappingConfig();
		// The new UserAuthenticationConfig starts with no principal attribute and no
		// authentication type.
		userAuthConfig = new UserAuthenticationConfig();
		// Connection authentication defaults to SIMPLE and batches to 1000, while username and
		// password stay null and followReferrals false until set.
		authType = LDAPAuthenticationType.SIMPLE;
		batchSize = DEFAULT_BATCH_SIZE;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public LDAPServerType getType() {
		return type;
	}

	public void setType(LDAPServerType type) {
		this.type = type;
	}

	public LdapName getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(LdapName startLocation) {
		this.startLocation = startLocation;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public boolean isUseSsl() {
		return useSsl;
	}

	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isFollowReferrals() {
		return followReferrals;
	}

	public void setFollowReferrals(boolean followReferrals) {
		this.followReferrals = followReferrals;
	}

	public LDAPAuthenticationType getAuthenticationType() {
		return authType;
	}

	public void setAuthenticationType(LDAPAuthenticationType authType) {
		this.authType = authType;
	}

	public UserAuthenticationConfig getUserAuthenticationConfig() {
		return userAuthConfig;
	}

	public void setUserAuthenticationConfig(
			UserAuthenticationConfig userAuthConfig) {
		this.userAuthConfig = userAuthConfig;
	}

	public Collection<TreeConfig> getTrees() {
		return trees;
	}

	public void addTree(TreeConfig treeConfig) {
		trees.add(treeConfig);
	}

	public EntityMappingConfig getUnitMappings() {
		return unitMappings;
	}

	public void setUnitMappings(EntityMappingConfig unitMappings) {
		this.unitMappings = unitMappings;
	}

	public EntityMappingConfig getGroupMappings() {
		return groupMappings;
	}

	public void setGroupMappings(EntityMappingConfig groupMappings) {
		this.groupMappings = groupMappings;
	}

	public EntityMappingConfig getUserMappings() {
		return userMappings;
	}

	public void setUserMappings(EntityMappingConfig userMappings) {
		this.userMappings = userMappings;
	}

	/**
	 * Returns the same object the matching getter returns, so edits made through either are
	 * shared. A null type throws NullPointerException from the switch.
	 */
	public EntityMappingConfig getMappings(ExternalEntityType type) {
		switch (type) {
		case UNIT:
			return unitMappings;
		case GROUP:
			return groupMappings;
		case USER:
			return userMappings;
		default:
			throw new UnsupportedOperationException("No mappings available for "
					+ type.name());
		}
	}
	
	/**
	 * The order is fixed: this configuration, then unit, group and user mappings, each through its
	 * own sub-visitor taken from the given visitor, then the authentication settings, then every
	 * tree in list order with the top-level visitor.
	 */
	public void accept(ConfigurationVisitor visitor) {
		visitor.visit(this);
		unitMappings.accept(visitor.getUnitMappingsVisitor());
		groupMappings.accept(visitor.getGroupMappingsVisitor());
		userMappings.accept(visitor.getUserMappingsVisitor());
		userAuthConfig.accept(visitor.getUserAuthenticationVisitor());
		for (TreeConfig tree : trees) {
			tree.accept(visitor);
		}
	}
}
