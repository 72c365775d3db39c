package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.sync.external.ExternalEntityKey;

import java.util.HashMap;
import java.util.Map;

import javax.naming.ldap.LdapName;

import org.apache.log4j.Logger;

/**
 * Maps each directory name to its external key for one run. A name can be registered only once; a
 * second registration fails instead of replacing the first.
 */
public class LDAPEntityRegistration
{
  // Logger instance
  private static final Logger logger = Logger.getLogger( LDAPEntityRegistration.class );

  // Registered locations and keys
  private Map<LdapName, ExternalEntityKey> dnKeyMappings;

  /**
   * Creates a new registration, used to quickly lookup registrations.
   */
  public LDAPEntityRegistration()
  {
    // Create the internal mappings
    dnKeyMappings = new HashMap<LdapName, ExternalEntityKey>();
  }

  /**
   * Registers the given {@link LdapName} together with its {@link
   * ExternalEntityKey}.
   *
   * @param name The name to register.
   * @param key  The key to use.
   * @throws DuplicateLocationException If the given name has already been
   *                                    registered.
   */
  public void register( LdapName name, ExternalEntityKey key ) throws DuplicateLocationException
  {
    // Check if the name has not already been registered
    if ( dnKeyMappings.containsKey( name ) )
      throw new DuplicateLocationException( name );

    // The duplicate check comes before insertion, so a failed registration leaves the existing
    // mapping unchanged.
    if ( logger.isDebugEnabled() )
      logger.debug( "Register [" + name + "] <-> [" + key + "]" );

    // Register the entry
    dnKeyMappings.put( name, key );
  }

  /**
   * Returns whether the given {@code name} has already been registered in the
   * internal registration.
   *
   * @param name The name to lookup.
   * @return Whether the given {@code name} has already been registered in the
   * internal registration.
   */
  public boolean isRegistered( LdapName name )
  {
    return dnKeyMappings.containsKey( name );
  }

  /**
   * Gets the internally registered {@link ExternalEntityKey} for the given DN
   * or {@code null} if there is none.
   *
   * @param name The name to lookup.
   * @return The registered key for {@code name}.
   */
  public ExternalEntityKey getRegisteredKey( LdapName name )
  {
    // Returns null for unknown names; getUnitKey reports that null as not registered.
    return dnKeyMappings.get( name );
  }
}
