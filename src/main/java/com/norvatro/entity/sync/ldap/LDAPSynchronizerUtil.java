package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.sync.ldap.config.LDAPAttribute;

import java.util.ArrayList;
import java.util.Collection;

import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.Rdn;

/**
 * Static helper methods
 */
public class LDAPSynchronizerUtil
{
    /**
     * Extracts the cookie from the given responseControls.  If no PagedResultResponseControl is found, null is
     * returned.
     *
     * @param responseControls The response controls to search
     * @return The paging cookie or null
     */
    public static byte[] extractCookie(Control[] responseControls)
    {
        // A null array gives null. The first paged-results control found supplies the cookie.
        if (responseControls != null)
        {
            for (int i = 0; i < responseControls.length; i++)
            {
                if (responseControls[i] instanceof PagedResultsResponseControl)
                {
                    PagedResultsResponseControl control = (PagedResultsResponseControl) responseControls[i];
                    return control.getCookie();
                }
            }
        }
        return null;
    }

    /**
     * Constructs a name from a relative Rdn and a base Name
     *
     * @param baseName     The base name
     * @param relativeName The part that should appear rightmost in the resulting Name
     * @return The combined name
     */
    public static LdapName constructName(LdapName baseName, Rdn relativeName)
    {
        // The base RDNs are copied, so baseName is not changed. Example: o=Top plus ou=Sub gives
        // ou=Sub,o=Top.
        LdapName fullName = new LdapName(baseName.getRdns());
        fullName.add(relativeName);
        return fullName;
    }

    /**
     * Constructs a name from a relative LdapName and a base LdapName
     *
     * @param baseName     The base name
     * @param relativeName The part that should appear rightmost in the resulting Name
     * @return The combined name
     */
    public static LdapName constructName(LdapName baseName, LdapName relativeName)
    {
        // The relative RDNs keep their order. Example: o=Top plus cn=a,ou=b gives cn=a,ou=b,o=Top.
        LdapName fullName = new LdapName(baseName.getRdns());
        fullName.addAll(relativeName.getRdns());
        return fullName;
    }

    /**
     * Constructs an LDAP name from a search result
     *
     * @param result The search result
     * @return The LDAP name
     */
    public static LdapName constructName(SearchResult result) throws InvalidNameException
    {
        // getNameInNamespace is the full DN, whereas getName may be relative to the search base.
        return new LdapName(result.getNameInNamespace());
    }

    /**
     * Returns the parent name of the given name
     *
     * @param name The name of which to get the parent name
     * @return The parent name or null if the name has only one rdn
     */
    public static LdapName getParentName(LdapName name)
    {
        // An empty or single-RDN name has no parent. getPrefix keeps the size-1 most significant
        // RDNs, so cn=a,o=Top becomes o=Top.
        if (name.size() <= 1)
        {
            return null;
        }
        return (LdapName) name.getPrefix(name.size() - 1);
    }

    /**
     * Gets all distinguished names in the given attribute
     *
     * @param attribute The attribute holding the names
     * @return The names
     * @throws NamingException If the attribute values can't be read or parsed
     */
    public static Collection<LdapName> getNames(Attribute attribute) throws NamingException
    {
        Collection<LdapName> names = new ArrayList<LdapName>(attribute.size());
        NamingEnumeration<?> values = attribute.getAll();
        while (values.hasMore())
        {
            // Every value must be a String that parses as a DN. Otherwise a ClassCastException or
            // InvalidNameException is thrown.
            names.add(new LdapName((String) values.next()));
        }
        return names;
    }

    /**
     * Extracts the attribute value from the given attributes
     *
     * @param attributes LDAP attributes to retrieve value from
     * @param attribute  LDAP attribute to retrieve from the attributes
     * @return The attribute value, or null if the attribute is not present
     * @throws NamingException If the attribute value can't be read
     */
    public static Object extractValue(Attributes attributes, LDAPAttribute attribute) throws NamingException
    {
        Attribute foundAttribute = attributes.get(attribute.getFetchName());
        if (foundAttribute == null)
        {
            return null;
        }
        // Only the first value of a multi-valued attribute is used.
        Object value = foundAttribute.get();
        if (value == null)
        {
            return null;
        }
        return value;
    }

    /**
     * Returns true if the attribute contains the given value.  This is case insensitive
     *
     * @param attribute The attribute to check
     * @param value The value to check for
     * @return True if the attribute contains the value
     * @throws NamingException If the attribute throws a NamingException
     */
    public static boolean containsIgnoreCase(Attribute attribute, String value) throws NamingException
    {
        // A null value cannot be compared ignoring case, so the attribute's own contains check is
        // used. Non-null matching casts every value to String.
        if (value == null)
        {
            return attribute.contains(value);
        }
        NamingEnumeration<?> values = attribute.getAll();
        while (values.hasMore())
        {
            if (value.equalsIgnoreCase((String) values.next()))
            {
                return true;
            }
        }
        return false;
    }
}
