package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.sync.SynchronizationException;

import javax.naming.ldap.LdapName;

/**
 * Thrown when a registration for a given location is already registered.
 */
public class DuplicateLocationException extends SynchronizationException
{
  public DuplicateLocationException( LdapName location )
  {
    // The name is put into the message so the duplicate location appears in logs.
    super( "Location [" + location + "] is already registered" );
  }
}
