/*
 * Adapts the LDAP v3 defaults for a directory tagged MS_ACTIVE_DIRECTORY. userPrincipalName
 * becomes the authentication principal attribute, and groups and users use the group and user
 * object classes. Units, groups and users are all keyed by objectGUID, while units keep the
 * organizationalUnit class.
 */
package com.norvatro.entity.sync.ldap.impl.msad;

import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.impl.LDAPV3SynchronizerConfiguration;

import java.beans.IntrospectionException;

import javax.naming.ldap.LdapName;

public class MSADSynchronizerConfiguration extends LDAPV3SynchronizerConfiguration {

    public MSADSynchronizerConfiguration(String ldapHost, LdapName startLocation) throws IntrospectionException {
        super(ldapHost, startLocation, LDAPServerType.MS_ACTIVE_DIRECTORY);
    }

    public MSADSynchronizerConfiguration(String ldapHost, LdapName startLocation, int ldapPort,
                                         boolean useSsl) throws IntrospectionException {
        super(ldapHost, startLocation, ldapPort, useSsl, LDAPServerType.MS_ACTIVE_DIRECTORY);
    }

    @Override
    protected LDAPAttribute getUserPrincipalAttribute() {
        return new LDAPAttribute("userPrincipalName");
    }

    /**
     * All three key attributes in this class use the two-argument constructor with a true flag,
     * unlike the one-argument ones in the parent.
     */
    @Override
    protected LDAPAttribute getUnitKeyAttribute() {
        return new LDAPAttribute("objectGUID", true);
    }

    @Override
    protected String getGroupObjectClassName() {
        return "group";
    }

    @Override
    protected LDAPAttribute getGroupKeyAttribute() {
        return new LDAPAttribute("objectGUID", true);
    }

    @Override
    protected String getUserObjectClassName() {
        return "user";
    }

    @Override
    protected LDAPAttribute getUserKeyAttribute() {
        return new LDAPAttribute("objectGUID", true);
    }

    /**
     * The parent's mappings are added first, then sAMAccountName is added as a source for name
     * after the parent's cn entry.
     */
    @Override
    protected void createUserMappings() {
        super.createUserMappings();
        createUserMapping("name", new LDAPAttribute("sAMAccountName"));
    }
}
