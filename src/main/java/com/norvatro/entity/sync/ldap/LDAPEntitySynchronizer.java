package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.sync.EntitySynchronizer;
import com.norvatro.entity.sync.SynchronizationCallbackException;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.SynchronizerCallback;
import com.norvatro.entity.sync.authentication.Authenticator;
import com.norvatro.entity.sync.ldap.authentication.LDAPAuthenticator;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.config.TreeConfig;
import com.norvatro.entity.sync.ldap.util.pool.PoolableLdapContextFactory;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsControl;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.StackObjectPool;
import org.apache.log4j.Logger;

/**
 * LDAPEntitySynchronizer is a {@link EntitySynchronizer} implementation that
 * integrates with LDAP servers.
 */
public class LDAPEntitySynchronizer implements EntitySynchronizer
{
  // Logger instance
  private static final Logger logger = Logger.getLogger( LDAPEntitySynchronizer.class );

  // Configuration to use
  private final LDAPSynchronizerConfiguration config;

  // Configuration helper instance
  private final LDAPConfigurationHelper helper;

  // Context pool
  private final ObjectPool contextPool;

  // Authenticator to use
  private final LDAPAuthenticator authenticator;

  // Currently active context, if any
  private LdapContext context;

  // Callback instance to use
  private SynchronizerCallback callback;

  // Registration of names and their external keys
  private LDAPEntityRegistration registration;

  // Member handler taking care of group <-> member mappings
  private LDAPMemberHandler memberHandler;

  // Result handler instance responsible for handling query results
  private LDAPResultHandler resultHandler;

  /**
   * Creates a new instance using the given configuration.
   *
   * @param config The configuration to use.
   * @throws UnknownHostException If the host could not be determined.
   */
  public LDAPEntitySynchronizer( LDAPSynchronizerConfiguration config ) throws UnknownHostException
  {
    // Check if a configuration has been provided
    if ( config == null )
      throw new IllegalArgumentException( "config" );

    // Store the configuration
    this.config = config;

    // Create the helper instance
    helper = new LDAPConfigurationHelper( config );

    // Create the context pool
    contextPool = new StackObjectPool( new PoolableLdapContextFactory( helper.createContextConfiguration() ), 1 );

    // Create the authenticator
    authenticator = new LDAPAuthenticator( this );
  }

  /**
   * Returns the {@link LDAPSynchronizerConfiguration} instance used to
   * configure this {@code EntitySynchronizer}.
   *
   * @return The configuration instance.
   */
  public LDAPSynchronizerConfiguration getConfiguration()
  {
    return config;
  }

  /**
   * Invoked to shutdown this {@code EntitySynchronizer}, meaning that all
   * resources should be released.
   *
   * @throws SynchronizationException On shutdown errors.
   */
  public void shutdown() throws SynchronizationException
  {
    // A non-null context means run is still in progress; it goes back to the pool before the pool
    // is closed. If releasing fails, the pool is left open.
    if ( logger.isDebugEnabled() )
      logger.debug( "Shutting down " + getClass().getSimpleName() );

    // Check if a context was active
    if ( context != null )
    {
      // Log warning indicating that a context was active
      logger.warn( "Shutdown initiated while synchronization is still running" );

      // Release the current context
      try
      {
        releaseContext( context );
      }
      catch ( Exception e )
      {
        throw new SynchronizationException( "Release context failed" );
      }
    }

    // Close the context pool
    try
    {
      contextPool.close();
    }
    catch ( Exception e )
    {
      throw new SynchronizationException( "Failed to close context pool" );
    }
  }

  @Override public boolean isHealthy()
  {
    // Healthy means a context can be borrowed and every configured tree can be looked up. With no
    // trees configured, only the borrow and release are checked.
    try
    {
      // Fetch a new context from the pool
      LdapContext context = acquireContext();

      // lookup throws NameNotFoundException for a missing tree; the finally still returns the
      // context.
      try
      {
        // Check if all trees exist
        for ( TreeConfig treeConfig : config.getTrees() )
        {
          // Construct the tree location
          LdapName treeLocation = LDAPSynchronizerUtil.constructName( config.getStartLocation(), treeConfig.getBaseLocation() );

          if ( logger.isDebugEnabled() )
            logger.debug( "Checking existence of tree " + treeLocation );

          // Check if the name exists
          context.lookup( treeLocation );

          // Check if it returned - meaning that the tree exists
          if ( logger.isDebugEnabled() )
            logger.debug( "Tree " + treeLocation + " exists" );
        }
      }
      finally
      {
        // Release the context back into the pool
        releaseContext( context );
      }

      // All succeeded - no NameNotFoundException
      return true;
    }
    catch ( NameNotFoundException e )
    {
      // One of the trees could not be found, meaning we are not healthy
      logger.warn( "Synchronizer is not healthy, one or more trees could not be found", e );

      // A missing tree is reported as unhealthy rather than thrown.
      return false;
    }
    catch ( Exception e )
    {
      // Generic exception, log it as a warning and return we have failed
      logger.warn( "Synchronizer is not healthy", e );

      // Any other Exception also yields false, so no Exception escapes this method.
      return false;
    }
  }

  /**
   * Acquires a new {@link LdapContext} from the pool.
   *
   * @return The acquired context.
   * @throws Exception If acquirations failed.
   */
  public LdapContext acquireContext() throws Exception
  {
    // The pool keeps at most one idle context. Every borrowed context must go back through
    // releaseContext.
    return (LdapContext) contextPool.borrowObject();
  }

  /**
   * Releases the given context back to the pool.
   *
   * @param context The context to release.
   * @throws Exception On release errors.
   */
  public void releaseContext( LdapContext context ) throws Exception
  {
    contextPool.returnObject( context );
  }

  /**
   * Runs the synchronization, notifying the given {@link SynchronizerCallback}
   * on changes. This method may take a while to finish, blocking and returning
   * only on final completion.
   *
   * @param callback The callback to notify.
   * @throws SynchronizationException On synchronization errors.
   */
  @Override public void run( SynchronizerCallback callback ) throws SynchronizationException
  {
    // Check if synchronization is required
    if ( !helper.isSynchronizationRequired() )
    {
      // Returns before any context is borrowed, so no connection is made when every mapping is
      // disabled.
      logger.info( "Synchronization not required" );
      return;
    }

    // Check if we are already running
    if ( context != null )
      throw new SynchronizationException( "Concurrent invocation of run method" );

    // The context field doubles as the running flag. It is set here and cleared in the finally
    // below, which is why a call made while it is set is rejected.
    try
    {
      // Create the ldap context
      context = acquireContext();

      // Registration and member handler are recreated for each run, so names from an earlier run
      // are not reported as duplicates.
      try
      {
        // Create a new registration of names and their external keys
        registration = new LDAPEntityRegistration();

        // Create the member handler
        memberHandler = new LDAPMemberHandler( callback, registration );

        // Store the callback
        this.callback = callback;

        // The controls are saved and restored because doBatchedRun replaces them with paging
        // controls, and the context goes back to a shared pool.
        Control[] prevControls = context.getRequestControls();
        // Units from all trees come first so that users and groups, which cannot be deferred, find
        // their parent units registered. Memberships come last so member names resolve to
        // registered keys.
        try
        {
          // Process all the working trees in a top-down manner
          processTrees( LDAPSynchronizerConfiguration.ExternalEntityType.UNIT );

          // Process directory users/groups
          processTrees( LDAPSynchronizerConfiguration.ExternalEntityType.GROUP, LDAPSynchronizerConfiguration.ExternalEntityType.USER );

          // Process in memberships from previously processed nodes
          processMemberships();
        }
        finally
        {
          // Reset the controls
          context.setRequestControls( prevControls );
        }
      }
      finally
      {
        // Release the context back into the pool
        releaseContext( context );

        // Free reference
        context = null;
      }
    }
    catch ( SynchronizationException e )
    {
      // Passed through unchanged so it isn't wrapped again by the generic handler below.
      throw e;
    }
    catch ( Exception e )
    {
      // Naming, I/O and pool errors are wrapped with the original as cause.
      throw new SynchronizationException( e );
    }
  }

  /**
   * Processes all the memberships using the {@link LDAPMemberHandler}
   * instance.
   *
   * @throws SynchronizationException On synchronization errors.
   */
  private void processMemberships() throws SynchronizationException
  {
    if ( logger.isDebugEnabled() )
      logger.debug( "Processing memberships" );

    try
    {
      // A callback error is only logged and the run still completes; any other error ends the run.
      memberHandler.handleMemberships();
    }
    catch ( SynchronizationCallbackException e )
    {
      // Log warning
      logger.warn( "Callback error handling memberships", e );
    }
    catch ( Exception e )
    {
      throw new SynchronizationException( "Error handling memberships", e );
    }
  }

  /**
   * Processes all trees matching the given types.
   *
   * @param types The ldap types to process.
   * @throws javax.naming.NamingException On naming errors.
   * @throws java.io.IOException          On I/O errors.
   * @throws SynchronizationException     On synchronization errors.
   */
  private void processTrees( LDAPSynchronizerConfiguration.ExternalEntityType... types ) throws NamingException, IOException, SynchronizationException
  {
    // Check if we need to run for this type
    if ( !helper.isSynchronizationRequired( types ) )
    {
      // Skipped when every requested type is disabled, so no search is sent for them.
      logger.info( "Synchronization not required for " + Arrays.asList( types ) );
      return;
    }

    // Construct the filter
    String filter = helper.constructFilter( types );

    // Construct search controls
    SearchControls control = helper.constructSearchControl( types );

    if ( logger.isDebugEnabled() )
    {
      logger.debug( "Starting batch run for " + Arrays.asList( types ) );
      logger.debug( "    filter: " + filter );
      logger.debug( "    return attributes: " + Arrays.asList( control.getReturningAttributes() ) );
    }

    // Check if no trees were defined - indicating we should process everything
    if ( config.getTrees().isEmpty() )
      syncTree( config.getStartLocation(), filter, control );
    else
    {
      // Process all trees found within the configuration
      for ( TreeConfig treeConfig : config.getTrees() )
      {
        // Construct the tree location
        LdapName treeLocation = LDAPSynchronizerUtil.constructName( config.getStartLocation(), treeConfig.getBaseLocation() );

        // Each tree is searched separately with the same filter and controls. With no trees
        // configured, the start location is searched as a single tree.
        syncTree( treeLocation, filter, control );
      }
    }
  }

  /**
   * Syncs the given tree location.
   *
   * @param treeLocation The location of the tree.
   * @param filter       The filter to apply.
   * @param control      The search controls to apply.
   * @throws NamingException          On naming errors.
   * @throws IOException              On IO errors.
   * @throws SynchronizationException On synchronization errors.
   */
  private void syncTree( LdapName treeLocation, String filter, SearchControls control ) throws NamingException, IOException, SynchronizationException
  {
    // Each tree gets a fresh callback handler, so deferred units do not carry over between trees.
    // Units still deferred at the end are only logged, never retried.
    if ( logger.isDebugEnabled() )
      logger.debug( "Processing tree " + treeLocation );

    // Create the top most callback handler
    LDAPCallbackHandler callbackHandler = new LDAPCallbackHandler( callback, registration, treeLocation );

    // Create the result handler
    resultHandler = new LDAPResultHandler( config, callbackHandler, memberHandler, registration );

    // Start the synchronization process
    doBatchedRun( treeLocation, filter, control, null );

    // Check if we still have deferred entities left
    if ( callbackHandler.getUnhandledCount() > 0 )
      logger.warn( "Could not handle " + callbackHandler.getUnhandledCount() + " entities from tree " + treeLocation );
  }

  /**
   * Performs a batched run, using the current {@link LdapContext}.
   *
   * @param treeLocation The LDAP tree to process.
   * @param filter       The current filter.
   * @param control      The current search controls.
   * @param cookie       The current cookie.
   * @throws javax.naming.NamingException On naming errors.
   * @throws java.io.IOException          On I/O errors.
   * @throws SynchronizationException     If an unrecoverable error occurs.
   */
  private void doBatchedRun( LdapName treeLocation, String filter, SearchControls control, byte[] cookie ) throws NamingException, IOException, SynchronizationException
  {
    // Each call sends a non-critical paged-results control with the previous cookie and reads one
    // page. The server may ignore a non-critical control. The cookie is read only after the
    // enumeration is fully consumed, and the method recurses while it is non-null. For example,
    // 10,000 entries at batch size 500 give 20 nested calls. An empty relative name is the tree
    // location itself, which is skipped.
    if ( logger.isDebugEnabled() )
      logger.debug( "Fetching batch with" + ( cookie == null ? "out" : "" ) + " cookie" );

    // Fill in request controls
    context.setRequestControls( constructRequestControls( cookie ) );

    // Create the search request
    NamingEnumeration<SearchResult> results = context.search( treeLocation.toString(), filter, control );

    // Process the results
    while ( results.hasMore() )
    {
      // Get the next result
      SearchResult result = results.next();

      // Skip the root
      if ( result.getName().length() == 0 )
        continue;

      // A callback error on one result is logged and the next result is processed; any other error
      // aborts the whole run.
      try
      {
        // Invoke the result handler
        resultHandler.handleResult( result );
      }
      catch ( SynchronizationCallbackException e )
      {
        // Log callback error
        logger.warn( "Callback error handling result: " + result, e );
      }
      catch ( Exception e )
      {
        // Close the enumeration so the server-side search is not left open
        try
        {
          results.close();
        }
        catch ( NamingException ce )
        {
          logger.warn( "Failed to close search results", ce );
        }
        throw new SynchronizationException( e );
      }
    }

    // Get the new cookie
    cookie = LDAPSynchronizerUtil.extractCookie( context.getResponseControls() );

    // Check if there is another iteration to process
    if ( cookie != null )
      doBatchedRun( treeLocation, filter, control, cookie );
  }

  /**
   * Constructs control information that can be applied to {@link LdapContext#setRequestControls(Control[])}.
   *
   * @param cookie The cookie sent by the server.
   * @return The constructed controls to pass.
   * @throws java.io.IOException On I/O errors.
   */
  private Control[] constructRequestControls( byte[] cookie ) throws IOException
  {
    // Request paged results using the configured batch size
    return new Control[] { new PagedResultsControl( config.getBatchSize(), cookie, Control.NONCRITICAL ) };
  }

  @Override public Authenticator getAuthenticator()
  {
    return authenticator;
  }
}
