package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.SynchronizerCallback;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapName;

import org.apache.log4j.Logger;

/**
 * The MemberHandler registers all the mappings between a group and the members
 * it has. The actual membership handling is done once
 * {@link #handleMemberships()} is invoked.
 */
public class LDAPMemberHandler
{
  // Logger instance
  private static final Logger logger = Logger.getLogger( LDAPMemberHandler.class );

  // Maps external keys with members
  private final Map<ExternalGroupKey, Collection<LdapName>> memberships;

  // Callback instance
  private final SynchronizerCallback callback;

  // Registration used to retrieve registered keys
  private final LDAPEntityRegistration registration;

  /**
   * Creates a new member handler, without any registrations.
   *
   * @param callback     The callback to invoke.
   * @param registration Registration used to retrieve registered keys.
   */
  public LDAPMemberHandler( SynchronizerCallback callback, LDAPEntityRegistration registration )
  {
    // Memberships are gathered while results are read and passed on in handleMemberships, which
    // removes each group once it is handled.
    this.callback = callback;
    this.registration = registration;

    // Create the internal map
    memberships = new HashMap<ExternalGroupKey, Collection<LdapName>>();
  }

  /**
   * Registers all members for a given group. This information will be
   * processed later when the memberships are handled.
   *
   * @param groupKey   The key of the group for which the members are supposed
   *                   to be registered.
   * @param attributes The attributes as queried from LDAP.
   * @throws SynchronizationException On handle errors.
   */
  public void registerMembers( ExternalGroupKey groupKey, Attributes attributes ) throws SynchronizationException
  {
    // The member attribute, if any
    Attribute memberAttribute = null;

    // Loop through all possible member attribute names
    for ( String memberAttributeName : LDAPConfigurationHelper.MEMBER_ATTRIBUTE_NAMES )
    {
      // Locate the attribute
      memberAttribute = attributes.get( memberAttributeName );

      // Check if it exists
      if ( memberAttribute != null && memberAttribute.size() > 0 )
        break;
    }

    // The first member attribute with values wins: member is checked before uniqueMember, so a
    // group with both only reports member values. After the loop memberAttribute may still be an
    // empty attribute, hence the size check.
    try
    {
      Collection<LdapName> memberNames;

      // Check if there were no members found
      if ( memberAttribute == null || memberAttribute.size() == 0 )
        memberNames = Collections.emptySet();
      else
        // Get all the names
        memberNames = LDAPSynchronizerUtil.getNames( memberAttribute );

      // Registering the same group again replaces its earlier member list.
      if ( logger.isDebugEnabled() )
        logger.debug( "Register members of [" + groupKey + "]: " + memberNames );

      // Append the new entry
      memberships.put( groupKey, memberNames );
    }
    catch ( NamingException e )
    {
      throw new SynchronizationException( "Failed to handle members", e );
    }
  }

  /**
   * Must run after all users and groups are registered, because unregistered member names are
   * dropped. A group with no resolvable members still gets a callback, with an empty array.
   */
  public void handleMemberships() throws SynchronizationException
  {
    // Get an iterator for all the registered memberships
    Iterator<Map.Entry<ExternalGroupKey, Collection<LdapName>>> iter = memberships.entrySet().iterator();

    // Loop through all registered groups
    while ( iter.hasNext() )
    {
      // Get the current entry
      Map.Entry<ExternalGroupKey, Collection<LdapName>> entry = iter.next();

      // Get the keys for each entry
      ExternalEntityKey[] memberKeys = getEntityKeys( entry.getValue() );

      if ( logger.isDebugEnabled() )
        logger.debug( "Handling " + memberKeys.length + " membership(s) for [" + entry.getKey() + "]" );

      // Forward the call to the callback
      callback.handleMemberships( entry.getKey(), memberKeys );

      // Remove the handled entry
      iter.remove();
    }
  }

  /**
   * Returns all the registered keys corresponding to the given set of
   * {@code names}; unregistered names are skipped.
   *
   * @param names The names to lookup.
   * @return The corresponding keys.
   */
  private ExternalEntityKey[] getEntityKeys( Collection<LdapName> names )
  {
    // Create a collection containing all resulting keys
    List<ExternalEntityKey> keys = new ArrayList<ExternalEntityKey>( names.size() );

    // Loop through all names
    for ( LdapName name : names )
    {
      // Check if it is registered
      if ( registration.isRegistered( name ) )
        keys.add( registration.getRegisteredKey( name ) );
    }

    // Unregistered names are dropped silently. For example, 5 member names of which 3 are
    // registered give an array of 3 keys, in member order.
    return keys.toArray( new ExternalEntityKey[keys.size()] );
  }
}
