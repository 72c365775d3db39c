/*
 * Adapts the LDAP v3 defaults for a directory tagged EDIRECTORY. Groups use the groupOfNames
 * object class, users are keyed by uid instead of distinguishedName, and uid is added as a further
 * source for the user name.
 */
package com.norvatro.entity.sync.ldap.impl.edir;

import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.impl.LDAPV3SynchronizerConfiguration;

import java.beans.IntrospectionException;

import javax.naming.ldap.LdapName;

public class EDirectorySynchronizerConfiguration extends LDAPV3SynchronizerConfiguration {

    public EDirectorySynchronizerConfiguration(String ldapHost, LdapName startLocation, int ldapPort, boolean useSsl) throws IntrospectionException {
        super(ldapHost, startLocation, ldapPort, useSsl, LDAPServerType.EDIRECTORY);
    }

    public EDirectorySynchronizerConfiguration(String ldapHost, LdapName startLocation) throws IntrospectionException {
        super(ldapHost, startLocation, LDAPServerType.EDIRECTORY);
    }

    @Override
    protected String getGroupObjectClassName() {
        return "groupOfNames";
    }

    @Override
    protected LDAPAttribute getUserKeyAttribute() {
        return new LDAPAttribute("uid");
    }

    /**
     * Runs the parent's twelve user mappings first, so this name-to-uid entry is added after the
     * parent's name-to-cn entry.
     */
    @Override
    protected void createUserMappings() {
        super.createUserMappings();
        createUserMapping("name", new LDAPAttribute("uid"));
    }
}
