/*
 * Lists the directory server kinds a configuration can name, with OTHER as the shorter
 * constructors' default.
 */
package com.norvatro.entity.sync.ldap.config;

public enum LDAPServerType {
	OTHER, OPENLDAP, MS_ACTIVE_DIRECTORY, SUN_DIRECTORY_SERVER, EDIRECTORY;
}
