package com.norvatro.entity.sync.ldap.authentication.password;

import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.authentication.PasswordAuthenticationMethod;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalUserKey;
import com.norvatro.entity.sync.ldap.LDAPConfigurationHelper;
import com.norvatro.entity.sync.ldap.LDAPEntitySynchronizer;
import com.norvatro.entity.sync.ldap.LDAPSynchronizerUtil;
import com.norvatro.entity.sync.ldap.util.LdapContextFactory;
import com.norvatro.util.hex.HexUtil;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

import org.apache.log4j.Logger;

/**
 * Password authentication for LDAP entity synchronizer
 */
public class LDAPPasswordAuthenticationMethod implements PasswordAuthenticationMethod
{
    private static final Logger logger = Logger.getLogger(LDAPPasswordAuthenticationMethod.class);

    private final LDAPEntitySynchronizer synchronizer;

    private final LDAPPasswordAuthenticationHelper helper;
    private final LdapContextFactory contextFactory;

    public LDAPPasswordAuthenticationMethod(LDAPEntitySynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
        this.helper = new LDAPPasswordAuthenticationHelper(synchronizer.getConfiguration());
        this.contextFactory = new LdapContextFactory();
    }

    /**
     * This returns false for an empty password, an empty principal or rejected credentials. Other
     * failures, including a user that is not found or is ambiguous, are thrown.
     */
    public boolean authenticate(ExternalUserKey key, UserBean user, char[] password) throws Exception
    {
        // An LDAP simple bind with an empty password can succeed as an unauthenticated bind, which
        // would let any user pass.
        if (password == null || password.length == 0)
        {
            // We don't allow anonymous authentication
            if (logger.isDebugEnabled())
            {
                logger.debug("Anonymous authentication not allowed");
            }
            return false;
        }

        String principal = getPrincipal(key);
        if (principal == null || principal.length() == 0)
        {
            // We don't allow anonymous authentication
            if (logger.isDebugEnabled())
            {
                logger.debug("Anonymous authentication not allowed");
            }
            return false;
        }

        LdapContext context = null;
        try
        {
            // Success only means the bind was accepted. The context is not used and is closed in
            // finally.
            context = contextFactory.createContext(helper.createAuthConfiguration(principal, password));
            return true;
        }
        catch (AuthenticationException e)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("An AuthenticationException occurred for user " + principal, e);
            }
            return false;
        }
        finally
        {
            if (context != null)
            {
                context.close();
            }
        }
    }

    /**
     * Gets the user's principal name from the key
     *
     * @param key The key to lookup the user with
     * @return The principal name
     * @throws Exception If anything goes wrong
     */
    private String getPrincipal(ExternalEntityKey key) throws Exception
    {
        // The key is used as-is only when both the key and the principal are the DN.
        if (!isLookupRequired())
        {
            // Lookup principal with DN is easy, the key *is* the principal
            if (logger.isDebugEnabled())
            {
                logger.debug("No lookup required, use key [" + key.getValue() + "] as principal");
            }
            return key.getValue();
        }

        // It's time to start the search
        if (logger.isDebugEnabled())
        {
            logger.debug("Lookup principal name for key [" + key.getValue() + "]");
        }
        // The synchronizer's context is used only for the lookup and is released in finally on
        // every path.
        LdapContext context = synchronizer.acquireContext();
        NamingEnumeration<SearchResult> results = null;
        try
        {
            if (LDAPConfigurationHelper.isDNAttribute(helper.getKeyAttribute()))
            {
                // Do DN lookup
                results = performDNSearch(new LdapName(key.getValue()), context);
            }
            else
            {
                results = performPrincipalSearch(key, context);
            }

            // Zero or several matches are both errors, not an authentication failure.
            if (!results.hasMore())
            {
                throw new SynchronizationException("User with key [" + key.getValue() + "] not found");
            }

            SearchResult result = results.next();

            if (results.hasMore())
            {
                throw new SynchronizationException("Key [" + key.getValue() + "] produced more than one result");
            }

            if (logger.isDebugEnabled())
            {
                logger.debug("Found DN [" + result.getNameInNamespace() + "] for key [" + key.getValue() + "]");
            }

            // The principal attribute is cast to String. A null principal makes authenticate
            // return false.
            String principalName = (String) LDAPConfigurationHelper.extractValue(LDAPSynchronizerUtil.constructName(result),
                    result.getAttributes(), helper.getPrincipalAttribute());

            if (principalName != null && logger.isDebugEnabled())
            {
                logger.debug("Found principal name [" + principalName + "]");
            }

            return principalName;
        }
        finally
        {
            try
            {
                if (results != null)
                {
                    results.close();
                }
            }
            finally
            {
                synchronizer.releaseContext(context);
            }
        }
    }

    /**
     * True if lookup is required to find the principal, false otherwise
     *
     * @return True if lookup required
     */
    private boolean isLookupRequired()
    {
        if (LDAPConfigurationHelper.isDNAttribute(helper.getKeyAttribute()) &&
                LDAPConfigurationHelper.isDNAttribute(helper.getPrincipalAttribute()))
        {
            return false;
        }
        return true;
    }

    /**
     * Performs a search by DN
     *
     * @param name    Name to search for
     * @param context Context to use for search
     * @return Result enumeration
     * @throws NamingException If anything goes wrong
     */
    private NamingEnumeration<SearchResult> performDNSearch(LdapName name, LdapContext context)
            throws NamingException
    {
        // This filter matches any entry, so the search relies on the DN alone.
        String nullFilter = "(objectClass=*)";
        return context.search(name, nullFilter, helper.getPrincipalControls());
    }

    /**
     * Performs a conventional principal search based on the key
     *
     * @param key     The key to search for
     * @param context Context to execute search in
     * @return The enumeration of search results
     * @throws NamingException If the search fails
     */
    private NamingEnumeration<SearchResult> performPrincipalSearch(ExternalEntityKey key, LdapContext context)
            throws NamingException
    {
        Object keyValue;
        // Binary keys are stored hex-encoded by LDAPResultHandler, so they are decoded to raw
        // bytes. As a filter argument, JNDI escapes the value.
        if (helper.isKeyBinary())
        {
            keyValue = HexUtil.decode(key.getValue());
        }
        else
        {
            keyValue = key.getValue();
        }

        NamingEnumeration<SearchResult> results = context.search(helper.getStartLocation(), helper.getKeyFilter(),
                new Object[]{keyValue}, helper.getPrincipalControls());

        return results;
    }
}
