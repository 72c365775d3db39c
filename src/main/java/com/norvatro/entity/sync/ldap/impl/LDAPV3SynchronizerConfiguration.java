/*
 * Supplies defaults for a generic LDAP v3 directory. Units are organizationalUnit entries, groups
 * are groupOfUniqueNames and users are organizationalPerson, all keyed by distinguishedName.
 * Authentication is simple, with distinguishedName as the principal. The field mappings pair bean
 * properties with standard LDAP attribute names, and they are resolved against the bean classes
 * when the parent's init runs.
 */
package com.norvatro.entity.sync.ldap.impl;

import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;

import java.beans.IntrospectionException;

import javax.naming.ldap.LdapName;

/**
 * LDAP V3 implementation of an LDAP synchronizer configuration.
 */
public class LDAPV3SynchronizerConfiguration extends CustomLDAPSynchronizerConfiguration {

    /**
     * Constructors without a server type tag the configuration as LDAPServerType.OTHER. Subclasses
     * pass their own type through the overloads that take one.
     */
    public LDAPV3SynchronizerConfiguration(String ldapHost, LdapName startLocation, int ldapPort,
                                           boolean useSsl) throws IntrospectionException {
        this(ldapHost, startLocation, ldapPort, useSsl, LDAPServerType.OTHER);
    }

    public LDAPV3SynchronizerConfiguration(String ldapHost, LdapName startLocation, int ldapPort,
                                           boolean useSsl, LDAPServerType serverType) throws IntrospectionException {
        super(ldapHost, startLocation, ldapPort, useSsl, serverType);
    }

    public LDAPV3SynchronizerConfiguration(String ldapHost, LdapName startLocation) throws IntrospectionException {
        this(ldapHost, startLocation, LDAPServerType.OTHER);
    }

    public LDAPV3SynchronizerConfiguration(String ldapHost, LdapName startLocation, LDAPServerType serverType)
            throws IntrospectionException {
        super(ldapHost, startLocation, serverType);
    }

    /**
     * init hands this attribute to the user authentication config. Subclasses override it where
     * another attribute serves as the principal.
     */
    @Override
    protected LDAPAttribute getUserPrincipalAttribute() {
        return new LDAPAttribute("distinguishedName");
    }

    @Override
    protected LDAPAuthenticationType getUserAuthenticationType() {
        return LDAPAuthenticationType.SIMPLE;
    }

    @Override
    protected String getUnitObjectClassName() {
        return "organizationalUnit";
    }

    @Override
    protected LDAPAttribute getUnitKeyAttribute() {
        return new LDAPAttribute("distinguishedName");
    }

    /**
     * Each property name must match a UnitBean property, or construction fails with
     * IllegalArgumentException from the lookup in the parent class.
     */
    @Override
    protected void createUnitMappings() {
        createUnitMapping("name", new LDAPAttribute("ou"));
        createUnitMapping("description", new LDAPAttribute("description"));
    }

    @Override
    protected String getGroupObjectClassName() {
        return "groupOfUniqueNames";
    }

    @Override
    protected LDAPAttribute getGroupKeyAttribute() {
        return new LDAPAttribute("distinguishedName");
    }

    @Override
    protected void createGroupMappings() {
        createGroupMapping("name", new LDAPAttribute("cn"));
        createGroupMapping("description", new LDAPAttribute("description"));
    }

    @Override
    protected String getUserObjectClassName() {
        return "organizationalPerson";
    }

    @Override
    protected LDAPAttribute getUserKeyAttribute() {
        return new LDAPAttribute("distinguishedName");
    }

    /**
     * Adds twelve user mappings in this order. Subclasses call this first and then append their
     * own entries, such as another source for name.
     */
    @Override
    protected void createUserMappings() {
        createUserMapping("name", new LDAPAttribute("cn"));
        createUserMapping("firstName", new LDAPAttribute("givenName"));
        createUserMapping("middleName", new LDAPAttribute("initials"));
        createUserMapping("lastName", new LDAPAttribute("sn"));
        createUserMapping("phone", new LDAPAttribute("telephoneNumber"));
        createUserMapping("fax", new LDAPAttribute("facsimileTelephoneNumber"));
        createUserMapping("title", new LDAPAttribute("title"));
        createUserMapping("email", new LDAPAttribute("mail"));
        createUserMapping("address", new LDAPAttribute("streetAddress"));
        createUserMapping("zip", new LDAPAttribute("postalCode"));
        // l and c are the standard short LDAP attribute names for locality and country.
        createUserMapping("city", new LDAPAttribute("l"));
        createUserMapping("country", new LDAPAttribute("c"));
    }
}
