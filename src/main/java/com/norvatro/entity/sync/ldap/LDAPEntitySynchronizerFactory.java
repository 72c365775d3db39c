package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.sync.EntitySynchronizer;
import com.norvatro.entity.sync.EntitySynchronizerFactory;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.config.prefs.importer.ConfigurationPreferencesImporter;
import com.norvatro.entity.sync.ldap.config.prefs.visitor.ConfigurationPreferencesVisitor;

import java.util.prefs.Preferences;

/**
 * Holds no state; every method works only on its arguments.
 */
public class LDAPEntitySynchronizerFactory implements EntitySynchronizerFactory
{
  /**
   * Constructs a new EntitySynchronizer instance based on the given {@code
   * prefs}. The {@code prefs} system will contain all the configuration
   * settings.
   *
   * @param prefs The preferences to use.
   * @return The resulting synchronizer.
   * @throws IllegalArgumentException If the given configuration was invalid.
   */
  @Override
  public EntitySynchronizer construct( Preferences prefs ) throws IllegalArgumentException
  {
    // Import failures and an UnknownHostException from the synchronizer constructor both surface
    // as IllegalArgumentException with the cause kept.
    try
    {
      // Create the resulting synchronizer
      return new LDAPEntitySynchronizer( convert( prefs ) );
    }
    catch ( Exception e )
    {
      throw new IllegalArgumentException( "Could not convert given preferences", e );
    }
  }

  @Override public void loadConfiguration( EntitySynchronizer synchronizer, Preferences prefs )
  {
    // Only an LDAPEntitySynchronizer is accepted, since its configuration is what gets written
    // into prefs.
    if ( !( synchronizer instanceof LDAPEntitySynchronizer ) )
      throw new IllegalArgumentException( "synchronizer" );

    // Call the helper method
    load( ( (LDAPEntitySynchronizer) synchronizer ).getConfiguration(), prefs );
  }

  /**
   * Converts the given {@code prefs} to an
   * {@link LDAPSynchronizerConfiguration} so it can be used to create a
   * {@link LDAPEntitySynchronizer}.
   *
   * @param prefs The preferences to convert.
   * @return The converted configuration.
   * @throws Exception On conversion errors.
   */
  public static LDAPSynchronizerConfiguration convert( Preferences prefs ) throws Exception
  {
    return new ConfigurationPreferencesImporter().importPreferences( prefs );
  }

  /**
   * Loads the configuration of {@code config} into the given {@code prefs}.
   *
   * @param config The configuration to store.
   * @param prefs  The preferences to store the configuration in.
   */
  public static void load( LDAPSynchronizerConfiguration config, Preferences prefs )
  {
    // The configuration is walked by a visitor bound to prefs.
    config.accept( new ConfigurationPreferencesVisitor( prefs ) );
  }
}
