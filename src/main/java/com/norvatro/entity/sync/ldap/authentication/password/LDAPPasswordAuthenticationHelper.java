/*
 * Precomputes user search settings and builds bind configurations for password checks. The
 * constructor gets the user key filter and key attribute through LDAPConfigurationHelper, reads
 * the start location and principal attribute from the configuration, and builds the principal
 * search controls once. The getters then hand out these cached values, and createAuthConfiguration
 * adds a principal and password to a fresh context configuration.
 */
package com.norvatro.entity.sync.ldap.authentication.password;

import com.norvatro.entity.sync.ldap.LDAPConfigurationHelper;
import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.config.UserAuthenticationConfig;
import com.norvatro.entity.sync.ldap.util.LDAPContextConfiguration;

import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapName;

/**
 * Helper for constructing config used during authentication
 */
public class LDAPPasswordAuthenticationHelper
{
    private LDAPConfigurationHelper helper;
    private String keyFilter;
    private LDAPAttribute keyAttribute;
    private LdapName startLocation;
    private UserAuthenticationConfig userAuthConfig;
    private LDAPAttribute principalAttribute;
    private SearchControls principalControls;

    public LDAPPasswordAuthenticationHelper(LDAPSynchronizerConfiguration config)
    {
        helper = new LDAPConfigurationHelper(config);
        keyFilter = helper.constructKeyFilter(LDAPSynchronizerConfiguration.ExternalEntityType.USER);
        keyAttribute = helper.getKeyAttribute(LDAPSynchronizerConfiguration.ExternalEntityType.USER);
        startLocation = config.getStartLocation();
        userAuthConfig = config.getUserAuthenticationConfig();
        principalAttribute = userAuthConfig.getPrincipalAttribute();

        // principalAttribute must be assigned before this call, because createPrincipalControls
        // reads its fetch name.
        principalControls = createPrincipalControls();
    }

    public String getKeyFilter()
    {
        return keyFilter;
    }

    public boolean isKeyBinary()
    {
        return keyAttribute.isBinary();
    }

    public LDAPAttribute getKeyAttribute()
    {
        return keyAttribute;
    }

    public LDAPAttribute getPrincipalAttribute()
    {
        return principalAttribute;
    }

    public SearchControls getPrincipalControls()
    {
        return principalControls;
    }

    public LdapName getStartLocation()
    {
        return startLocation;
    }

    /**
     * Each call starts from a new context configuration from the helper, then sets the
     * authentication type from the user authentication config and the given credentials; the
     * password char array is turned into a String.
     */
    public LDAPContextConfiguration createAuthConfiguration(String principal, char[] password) throws Exception
    {
        LDAPContextConfiguration contextConfig = helper.createContextConfiguration();
        contextConfig.setAuthenticationType(userAuthConfig.getAuthenticationType());
        contextConfig.setUsername(principal);
        contextConfig.setPassword(new String(password));
        return contextConfig;
    }

    /**
     * Subtree scope covers the search base and every entry below it; only the principal attribute
     * is requested, so each result carries just that one attribute.
     */
    private SearchControls createPrincipalControls()
    {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(new String[]{principalAttribute.getFetchName()});
        return controls;
    }
}
