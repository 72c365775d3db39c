/*
 * Names the keys and child node names used when configuration objects are stored in
 * java.util.prefs Preferences. The converters in this package share these names so that writing
 * and reading agree.
 */
package com.norvatro.entity.sync.ldap.config.prefs;

public class ConfigurationPreferencesConstants {
	public static final String HOST = "host";
	public static final String PORT = "port";
	public static final String USE_SSL = "useSsl";
	public static final String FOLLOW_REFERRALS = "followReferrals";
	public static final String TYPE = "type";
	public static final String AUTH_TYPE = "authType";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String BATCH_SIZE = "batchSize";
	public static final String START_LOCATION = "startLocation";
	/**
	 * NAME is used both by attribute nodes and by property descriptor nodes, which never clash
	 * because each is written into its own child node.
	 */
	public static final String NAME = "name";
	public static final String BINARY = "binary";
	public static final String OBJECT_CLASS_NAME = "objectClassName";
	public static final String FILTER = "filter";
	public static final String ENABLED = "enabled";
	public static final String IGNORE_HIERARCHY = "ignoreHierarchy";
	public static final String KEY_ATTRIBUTE = "keyAttribute";
	public static final String FIELD_MAPPINGS = "fieldMappings";
	public static final String FIELD_MAPPING = "fieldMapping";
	/**
	 * ATTRIBUTE and PROPERTY, like KEY_ATTRIBUTE and PRINCIPAL_ATTRIBUTE, serve as child node
	 * names in the converters rather than as value keys.
	 */
	public static final String ATTRIBUTE = "attribute";
	public static final String PROPERTY = "property";
	public static final String CLASS_NAME = "className";
	public static final String UNIT_MAPPINGS = "unitMappings";
	public static final String GROUP_MAPPINGS = "groupMappings";
	public static final String USER_MAPPINGS = "userMappings";
	public static final String TREES = "trees";
	public static final String TREE = "tree";
	public static final String BASE_LOCATION = "baseLocation";
	public static final String USER_AUTH = "userAuth";
	public static final String PRINCIPAL_ATTRIBUTE = "principalAttribute";
}
