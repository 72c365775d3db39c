/*
 * Fills the inherited unit, group and user mapping configurations and the user authentication
 * settings from values that subclasses supply. Each constructor passes its arguments to the parent
 * and then runs init. init introspects the three bean classes, sets each mapping's object class
 * and key attribute, runs the three create*Mappings hooks, and sets the authentication type and
 * principal attribute. Subclass hooks call createUnitMapping, createGroupMapping or
 * createUserMapping. These turn a bean property name into a PropertyDescriptor and attach it,
 * paired with an LDAP attribute, as a FieldMapping.
 */
package com.norvatro.entity.sync.ldap.impl;

import com.norvatro.entity.beans.GroupBean;
import com.norvatro.entity.beans.UnitBean;
import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.util.LDAPAuthenticationType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.naming.ldap.LdapName;

public abstract class CustomLDAPSynchronizerConfiguration extends LDAPSynchronizerConfiguration {

    /**
     * Bean metadata for UnitBean, filled in init. It must be set before any createUnitMapping
     * call, because createMapping searches it for the property.
     */
    private BeanInfo unitInfo;

    private BeanInfo groupInfo;

    private BeanInfo userInfo;

    public CustomLDAPSynchronizerConfiguration(String ldapHost, LdapName startLocation) throws IntrospectionException {
        super(ldapHost, startLocation);
        init();
    }

    public CustomLDAPSynchronizerConfiguration(String ldapHost, LdapName startLocation,
                                               LDAPServerType serverType) throws IntrospectionException {
        super(ldapHost, startLocation, serverType);
        init();
    }

    public CustomLDAPSynchronizerConfiguration(String ldapHost, LdapName startLocation, int ldapPort,
                                               boolean useSsl, LDAPServerType serverType) throws IntrospectionException {
        super(ldapHost, startLocation, ldapPort, useSsl, serverType);
        init();
    }

    /**
     * Runs inside the constructor, so every abstract getter and create*Mappings override executes
     * before the subclass constructor body and its field initializers. Overrides should therefore
     * return fixed values and not read subclass instance fields, which are still unset here.
     * Introspection comes first because the create*Mappings hooks below depend on the three
     * BeanInfo fields.
     */
    protected void init() throws IntrospectionException {
        this.unitInfo = Introspector.getBeanInfo(UnitBean.class);
        this.groupInfo = Introspector.getBeanInfo(GroupBean.class);
        this.userInfo = Introspector.getBeanInfo(UserBean.class);

        getUnitMappings().setObjectClassName(getUnitObjectClassName());
        getUnitMappings().setKeyAttribute(getUnitKeyAttribute());
        getGroupMappings().setObjectClassName(getGroupObjectClassName());
        getGroupMappings().setKeyAttribute(getGroupKeyAttribute());
        getUserMappings().setObjectClassName(getUserObjectClassName());
        getUserMappings().setKeyAttribute(getUserKeyAttribute());

        createUnitMappings();
        createGroupMappings();
        createUserMappings();

        getUserAuthenticationConfig().setAuthenticationType(getUserAuthenticationType());
        getUserAuthenticationConfig().setPrincipalAttribute(getUserPrincipalAttribute());
    }

    protected abstract LDAPAttribute getUserPrincipalAttribute();

    protected abstract LDAPAuthenticationType getUserAuthenticationType();

    protected abstract String getUnitObjectClassName();

    protected abstract String getGroupObjectClassName();

    protected abstract String getUserObjectClassName();

    protected abstract LDAPAttribute getUnitKeyAttribute();

    protected abstract LDAPAttribute getGroupKeyAttribute();

    protected abstract LDAPAttribute getUserKeyAttribute();

    protected abstract void createUnitMappings();

    protected abstract void createGroupMappings();

    protected abstract void createUserMappings();

    /**
     * Resolves property against UnitBean and appends the result to the unit mapping configuration.
     * It works only once init has set unitInfo.
     */
    protected void createUnitMapping(String property, LDAPAttribute ldapAttribute) {
        getUnitMappings().addFieldMapping(createMapping(unitInfo, property, ldapAttribute));
    }

    protected void createGroupMapping(String property, LDAPAttribute ldapAttribute) {
        getGroupMappings().addFieldMapping(createMapping(groupInfo, property, ldapAttribute));
    }

    protected void createUserMapping(String property, LDAPAttribute ldapAttribute) {
        getUserMappings().addFieldMapping(createMapping(userInfo, property, ldapAttribute));
    }

    private FieldMapping createMapping(BeanInfo beanInfo, String property, LDAPAttribute ldapAttribute) {
        return new FieldMapping(getDescriptor(beanInfo, property), ldapAttribute);
    }

    /**
     * Matches the name case-sensitively against the JavaBeans property names, so "firstName" finds
     * the property behind getFirstName/setFirstName. A name with no matching property reaches the
     * unchecked exception below, which propagates out of init and the constructor.
     */
    private PropertyDescriptor getDescriptor(BeanInfo info, String property) {

        for(PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
            if(descriptor.getName().equals(property)) {
                return descriptor;
            }
        }

        throw new IllegalArgumentException("Property " + property + " could not be found");
    }
}
