package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.beans.UnitBean;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.SynchronizerCallback;
import com.norvatro.entity.sync.external.EntityKeyTuple;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;
import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.ldap.LdapName;

import org.apache.log4j.Logger;

/**
 * Forwards entities to the callback while taking care of the hierarchical
 * ordering. The given callback is always called top-down: a parent unit is
 * always handled before its children. Units whose parent has not been handled
 * yet are deferred until the parent is handled.
 */
public class LDAPCallbackHandler
{
  // Logger instance
  private static final Logger logger = Logger.getLogger( LDAPCallbackHandler.class );

  // Callback to invoke
  private final SynchronizerCallback callback;

  // Registration of names and their external keys
  private final LDAPEntityRegistration registration;

  // Location of current tree being synchronized
  private final LdapName treeLocation;

  // Deferred children
  private final Map<LdapName, EntityKeyTuple<ExternalUnitKey, UnitBean>> deferredUnits;

  /**
   * Constructs a new handler based on the given callback.
   *
   * @param callback     The callback to invoke upon handle requests.
   * @param registration Registration of names and their external keys
   * @param treeLocation Location of current tree being synchronized
   */
  public LDAPCallbackHandler( SynchronizerCallback callback, LDAPEntityRegistration registration, LdapName treeLocation )
  {
    // Deferred units live only in this handler, so they apply to one tree. The registration is
    // only read here: parents must be registered elsewhere before their children can take a parent
    // key.
    this.callback = callback;
    this.registration = registration;
    this.treeLocation = treeLocation;

    // Create collection of deferred children of each parent
    deferredUnits = new HashMap<LdapName, EntityKeyTuple<ExternalUnitKey, UnitBean>>();
  }

  /**
   * Handles the given result with support for hierarchical ordering.
   *
   * @param name         The name to handle.
   * @param key          The calculated external key for the result.
   * @param entity       The resulting entity.
   * @param entityConfig The mapping configuration.
   * @throws SynchronizationException On synchronization errors.
   */
  public void handle( LdapName name, ExternalEntityKey key, EntityBean entity, EntityMappingConfig entityConfig ) throws SynchronizationException
  {
    // Get the name of the parent of the current name
    LdapName parentName = LDAPSynchronizerUtil.getParentName( name );

    // Entries at the root, directly under the tree location, or with hierarchy ignored get no
    // parent key. A parent that is registered but still deferred counts as not yet handled, so its
    // children wait with it. Only units can wait; any other entity whose parent is missing fails
    // the run. For this reason users and groups must come after units.
    if ( parentName == null || parentName.equals( treeLocation ) || entityConfig.isIgnoreHierarchy() )
      callback.handleEntity( key, entity, null );
    else if ( !registration.isRegistered( parentName ) || isDeferred( parentName ) )
    {
      // The parent has not been handled yet
      // Check if the entity is an organizational unit
      if ( entity instanceof UnitBean )
      {
        // Cast the key to a unit key
        EntityKeyTuple<ExternalUnitKey, UnitBean> tuple = new EntityKeyTuple<ExternalUnitKey, UnitBean>( (ExternalUnitKey) key,
                                                                                                         (UnitBean) entity );

        // Store the tuple for later usage
        handleLater( name, tuple );

        // Return without processing children
        return;
      }
      else
      {
        // Error, because only units can be deferred until their parent is handled
        throw new SynchronizationException( "Encountered entity [" + name + "] with a non-existing parent." );
      }
    }
    else
      callback.handleEntity( key, entity, getUnitKey( parentName ) );

    // Check if we need to handle children
    if ( entity instanceof UnitBean )
      handleChildren( name );
  }

  /**
   * Returns whether the name is already deferred until its parent is created.
   *
   * @param name The name to lookup.
   * @return Whether the name is already deferred until its parent is created.
   */
  private boolean isDeferred( LdapName name )
  {
    // A unit that was deferred stays in the map until its parent is handled and handleChildren
    // removes it.
    return deferredUnits.containsKey( name );
  }

  /**
   * Handles the given tuple after its parent has been handled.
   *
   * @param name  The name which has a non-existing parent.
   * @param tuple The tuple construct which should be handled later.
   */
  private void handleLater( LdapName name, EntityKeyTuple<ExternalUnitKey, UnitBean> tuple )
  {
    // A second deferral under the same name replaces the earlier tuple.
    if ( logger.isDebugEnabled() )
      logger.debug( "Scheduling [" + name + "] for later handling" );

    // Store the tuple to handle later
    deferredUnits.put( name, tuple );
  }

  /**
   * Returns the number of deferred units.
   *
   * @return The number of deferred units.
   */
  public int getUnhandledCount()
  {
    // A nonzero count after a tree run means some parents never arrived; those units are never
    // passed to the callback.
    return deferredUnits.size();
  }

  /**
   * Returns all deferred units.
   *
   * @return All deferred units.
   */
  public Collection<LdapName> getUnhandledNames()
  {
    // This is the live key set of the map, not a copy, so it shrinks as units are handled.
    return deferredUnits.keySet();
  }

  /**
   * Handles the children of the given name.
   *
   * @param name The name to handle the children for.
   * @throws SynchronizationException On handle errors.
   */
  private void handleChildren( LdapName name ) throws SynchronizationException
  {
    // Matching children are removed through the iterator, and the recursion runs only after the
    // loop. Recursing inside the loop would change the map during iteration and break the
    // iterator. Deferred names always have a non-null parent, so getParentName here never yields
    // null. Recursion depth equals the depth of the deferred subtree.
    if ( logger.isDebugEnabled() )
      logger.debug( "Handling children of [" + name + "]" );

    // Create collection to store all processed keys in
    Collection<LdapName> childNames = new ArrayList<LdapName>();

    // Get an iterator for the current children
    Iterator<Map.Entry<LdapName, EntityKeyTuple<ExternalUnitKey, UnitBean>>> iter = deferredUnits.entrySet().iterator();

    // Search for all children of the given name
    while ( iter.hasNext() )
    {
      // Get the current entry
      Map.Entry<LdapName, EntityKeyTuple<ExternalUnitKey, UnitBean>> entry = iter.next();

      // Check if it is a child of the given name
      if ( LDAPSynchronizerUtil.getParentName( entry.getKey() ).equals( name ) )
      {
        // Remove the child from the internal structure
        iter.remove();

        // Forward the call to the callback
        EntityKeyTuple<ExternalUnitKey, UnitBean> entryValue = entry.getValue();
        // The parent must be registered as a unit, otherwise getUnitKey throws and the remaining
        // children stay deferred.
        callback.handleEntity( entryValue.getKey(), entryValue.getBean(), getUnitKey( name ) );

        // Store the child in the collection
        childNames.add( entry.getKey() );
      }
    }

    // Handle all deferred children of the processed children
    for ( LdapName childName : childNames )
      handleChildren( childName );
  }

  /**
   * Returns the {@link ExternalUnitKey} for {@code name}.
   *
   * @param name The name to lookup.
   * @return The unit key for {@code name}.
   * @throws SynchronizationException When the given name is not registered or
   *                                  does not reference a unit.
   */
  private ExternalUnitKey getUnitKey( LdapName name ) throws SynchronizationException
  {
    // Get the registered key
    ExternalEntityKey key = registration.getRegisteredKey( name );

    // Check if the key references a unit
    if ( key instanceof ExternalUnitKey )
      return (ExternalUnitKey) key;
    else if ( key == null )
      throw new SynchronizationException( "Key for [" + name + "] not registered" );
    else throw new SynchronizationException( "Key [" + key + "] does not reference an organizational unit" );
  }
}
