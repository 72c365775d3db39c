/*
 * Keeps one connection per office install, registers the assistant extension into those offices,
 * and hands each connection to every tracked OSGi extension provider. Assistant state changes and
 * workplace server online/offline events drive a timer-based poll task. The task runs while the
 * server is online and the assistant is initialized, and is stopped otherwise; closing also
 * deregisters every install. The openOffices map is shared by register, the provider tracker
 * callbacks and deregister. Each provider gets a random id that prefixes the class groups it adds
 * to a connection's class loader, so the same group names can be removed later.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.api.WorkplaceServerStatusListener;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoAssistantRegistrar;
import com.norvatro.assistant.config.office.openoffice.conn.IOOoBuilder;
import com.norvatro.assistant.http.download.DownloadHelper;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeExtensionProvider;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.state.StateHelper;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListener.AssistantState;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.classloaders.JarClassReader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.UUID;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class OpenOfficeRegistrar {
   
   private static final Logger logger = Logger.getLogger(OpenOfficeRegistrar.class);
   /**
    * Connections keyed by install, relying on OpenOfficeInstall equals/hashCode; entries are
    * created by acquireConnection and removed only by deregister(OpenOfficeInstall).
    */
   private Map<OpenOfficeInstall, OooConnection> openOffices = new HashMap<OpenOfficeInstall, OooConnection>();
   
   private OfficeLockPollTask pollTask;

   private Timer pollTimer;
   /**
    * Lock that makes the null check and assignment of pollTimer atomic in startPolling and
    * stopPolling, so at most one timer exists at a time.
    */
   private Object pollerSync = new Object();
   
   private AssistantStateListener assistantStateListener = new AssistantStateListenerAdapter() {
      public void stateChange(StateChangeEvent event) {
         switch (event.getNewState()) {
            // Reaching INITIALIZED alone does not start polling; checkState also requires the
            // workplace server to be online.
            case INITIALIZED:
               checkState();
               break;
            case CLOSING:
               stopPolling();
               // Polling is stopped first so no further poll runs are scheduled while the
               // connections are being removed.
               deregister(); // remove any existing registration/connections
               break;
         }
      }
   };
   
   /**
    * Both transitions go through checkState, which re-reads both conditions instead of relying on
    * which event arrived.
    */
   private WorkplaceServerStatusListener workplaceServerStatusListener = new WorkplaceServerStatusListener() {

      public void offline() {
         checkState();
      }

      public void online() {
         checkState();
      }
   };
   
   public OpenOfficeRegistrar() {
      if (StateHelper.isInitialized()) {
         // Only the initialized state is checked here, not whether the server is online; later
         // events re-evaluate both through checkState.
         startPolling();
      }
      StateManagerWithListenerSupport s = ServiceLocator.getService(StateManagerWithListenerSupport.class);
      s.addStateChangeListener(assistantStateListener);
      
      PresenceManager pm = ServiceLocator.getService(PresenceManager.class);
      pm.addWorkplaceServerStatusListener(workplaceServerStatusListener);
      
      OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);      
      // Provider services reported by the tracker arrive in extensionProviderTrackerCustomizer,
      // which wires them to the connections already held.
      osgiLauncher.createServiceTracker(OpenOfficeExtensionProvider.class, extensionProviderTrackerCustomizer);
   }
   
   /**
    * Check the state of the system, and start polling if the server is online and the assistant is initialized
    */
   private void checkState() {
      PresenceManager pm = ServiceLocator.getService(PresenceManager.class);
      if (pm.isWorkplaceServerOnline() && StateHelper.isInitialized()) {
         startPolling();
      } else {
         stopPolling();
      }
   }

   protected void stopPolling() {
      synchronized (pollerSync) {
         if (pollTimer != null) {
            if (logger.isDebugEnabled()) {
               logger.debug("stop polling for OpenOffice.org instances.");
            }
            
            // Timer.cancel discards all scheduled runs but lets a run already in progress finish;
            // a cancelled Timer cannot be reused, so both fields are cleared and the next
            // startPolling builds a new one.
            pollTimer.cancel();
            
            pollTask = null;
            pollTimer = null;
         }
      }
   }

   /**
    * Create a new poller for open office instances, unless one is already running
    */
   protected void startPolling() {
      synchronized (pollerSync) {
         if (pollTimer == null) {
            pollTimer = new Timer("OpenOfficeLockPoller");
            if (logger.isDebugEnabled()) {
               logger.debug("start polling for OpenOffice.org instances.");
            }
            
            // The task watches the "ooo" directory under the assistant base dir; it first runs
            // immediately (delay 0) and then repeats with a 2000 ms fixed delay.
            pollTask = new OfficeLockPollTask(new File(AssistantDirectoryHelper.getAssistantBaseDir(), "ooo"));
            pollTimer.schedule(pollTask, 0L, 2000L);
         }
      }
   }
   
   /**
    * Each provider maps to a random UUID string made when it is tracked; for example, id "abc"
    * with connector jar key "core" gives class groups "abc-core" and "abc-sharing".
    */
   private Map<OpenOfficeExtensionProvider, String> openOfficeExtensionProviders = new HashMap<OpenOfficeExtensionProvider, String>();

   private ServiceTrackerCustomizer extensionProviderTrackerCustomizer = new ServiceTrackerCustomizer() {
      public Object addingService(ServiceReference reference) {
         final OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);
         OpenOfficeExtensionProvider ooep = (OpenOfficeExtensionProvider)osgiLauncher.getBundleContext().getService(reference);
         // The id is stored before the loop because registerOpenOfficeInProvider looks it up;
         // every held connection is offered, whether or not it is connected or registered.
         openOfficeExtensionProviders.put(ooep, UUID.randomUUID().toString());
         for (Iterator<Entry<OpenOfficeInstall, OooConnection>> it = openOffices.entrySet().iterator(); it.hasNext(); ) {
            Entry<OpenOfficeInstall, OooConnection> entry = it.next();
            registerOpenOfficeInProvider(entry.getKey(), entry.getValue(), ooep);
         }
         return ooep;
      }

      public void modifiedService(ServiceReference reference, Object service) {
      }

      public void removedService(ServiceReference reference, Object service) {
         OpenOfficeExtensionProvider ooep = (OpenOfficeExtensionProvider)service;
         // Unregistration runs while the provider's id is still in the map, since the group names
         // are built from it.
         for (Iterator<Entry<OpenOfficeInstall, OooConnection>> it = openOffices.entrySet().iterator(); it.hasNext(); ) {
            Entry<OpenOfficeInstall, OooConnection> entry = it.next();
            unregisterOpenOfficeInProvider(entry.getKey(), entry.getValue(), ooep);
         }
         openOfficeExtensionProviders.remove(ooep);
         // Releases the service reference obtained with getService in addingService.
         ServiceLocator.getService(OsgiLauncher.class).getBundleContext().ungetService(reference);
      }
   };  

   /**
    * Register the Assistant extension into the provided office instance
    * @throws Exception
    */
   public synchronized boolean register(OpenOfficeInstall openOffice) throws Exception {
      DownloadHelper downloadHelper = ServiceLocator.getService(DownloadHelper.class);      
         
      if (!downloadHelper.isOnline()) {
         if (logger.isDebugEnabled()) {
            logger.info("Server not available, so could not register OO instance.");
         }
         return false;
      }
      
      if (Assistant.getInstance().getCurrentState() == AssistantState.OFFLINE) {
         if (logger.isDebugEnabled()) {
            logger.info("Assistant currently offline, so could not register OO instance.");
         }
         return false;
      }

      // Find (or construct) a connection for this office install
      // This does not do I/O on the underlying office (does no "runtime" connecting)
      OooConnection connection = acquireConnection(openOffice);
      // We do need to check to see if the connection is disabled
      if (! connection.isConnectionEnabled()) {
         if (logger.isDebugEnabled()) {
            logger.debug("connection is disabled, so could not register OO instance");
         }
         return false;
      }
      
      // Now check for the actual "runtime" connection to the underlying office process
      if (! connection.isConnected()) {
         connection.connect();
      }

      IOOoAssistantRegistrar assistantRegistrar = connection.getBuilder().getAssistantRegistrar();
      // Provider registration is tied to the extension's transition to registered, so a repeated
      // call on an already registered office does not add the class groups again.
      if (assistantRegistrar.isRegistryAvailable() && !assistantRegistrar.isRegistered()) {
         assistantRegistrar.register();
         
         // register openoffice in any providers that have registered previously
         for (Iterator<OpenOfficeExtensionProvider> it = openOfficeExtensionProviders.keySet().iterator(); it.hasNext();) {
            OpenOfficeExtensionProvider oop = it.next();
            registerOpenOfficeInProvider(openOffice, connection, oop);
         }
      }

      // connect() above is not assumed to have succeeded, so both flags are read again.
      if (connection.isConnected() && connection.isConnectionEnabled()) {
         return true;
      } else {
         if (logger.isDebugEnabled()) {
            logger.debug("unable to connect, so could not register OO instance");
         }
         return false;
      }
   }

   /**
    * Get one of our OO wrappers (aka connection objects) based on an office install
    * 
    * @param openOffice OO install data item to use in locating a connection
    * @return OooConnection previously or newly constructed (but not necessarily connected) connection
    * @throws Exception
    */
   public synchronized OooConnection acquireConnection(OpenOfficeInstall openOffice) throws Exception {
      OooConnection connection = openOffices.get(openOffice);
      if (connection == null) {
         if (logger.isDebugEnabled()) {
            logger.debug("Construct new connection for openoffice install: " + openOffice.getInstallLocation());
         }
         connection = new OooConnection(openOffice);
         openOffices.put(openOffice, connection);
      }
      return connection;
   }

   /**
    * Each connector jar's classes are read from its zip stream and added under "id-key", then the
    * sharing classes under "id-sharing", and only then is the provider told. A zip or I/O error is
    * rethrown as RuntimeException; groups added before it stay, and provider.register is not
    * called.
    */
   private synchronized void registerOpenOfficeInProvider(OpenOfficeInstall openOffice, OooConnection connection, OpenOfficeExtensionProvider ooop) {
      String id = openOfficeExtensionProviders.get(ooop);

      logger.info("Registering openoffice in provider " + ooop.getDescriptor().getName() + " with internal openoffice connection id " + id + " for install " + openOffice);
      
      for (Iterator<Entry<String, ZipInputStream>> itt = ooop.getConnectorJars().entrySet().iterator(); itt.hasNext(); ) {
         Entry<String, ZipInputStream> e = itt.next();
         if (logger.isDebugEnabled()) { logger.debug("Adding jar with key " + e.getKey()); }
         try {
            connection.getClassLoader().addClassGroup(id + "-" + e.getKey(), JarClassReader.readClassesFromZip(e.getValue()));
         } catch (ZipException ze) {
            throw new RuntimeException(ze.getMessage(), ze);
         } catch (IOException ioe) {
            throw new RuntimeException(ioe.getMessage(), ioe);
         }
      }
      connection.getClassLoader().addClassGroup(id + "-sharing", ooop.getSharingClasses());
      ooop.register(openOffice, connection);
   }

   /**
    * Removes the same group names that registerOpenOfficeInProvider built, then tells the
    * provider.
    */
   private void unregisterOpenOfficeInProvider(OpenOfficeInstall openOffice, OooConnection connection, OpenOfficeExtensionProvider ooop) {
      String id = openOfficeExtensionProviders.get(ooop);
      
      logger.info("Unregistering openoffice for provider " + ooop.getDescriptor().getName() + " with internal openoffice connection id " + id + " for install " + openOffice);
      
      for (Iterator<String> itt = ooop.getConnectorJars().keySet().iterator(); itt.hasNext(); ) {
         String key = itt.next();
         if (logger.isDebugEnabled()) { logger.debug("Removing jar with key " + key); }
         connection.getClassLoader().removeClassGroup(id + "-" + key);
      }
      connection.getClassLoader().removeClassGroup(id + "-sharing");
      ooop.unregister(openOffice, connection);
   }
   
   /**
    * Only notifies each provider; the connection's class loader groups are left as they are.
    */
   private void unregisterOpenOfficeInProviders(OpenOfficeInstall openOffice, OooConnection connection) {
      for (Iterator<OpenOfficeExtensionProvider> it = openOfficeExtensionProviders.keySet().iterator(); it.hasNext();) {
         OpenOfficeExtensionProvider oop = it.next();
         oop.unregister(openOffice, connection);
      }
   }

   /**
    * Deregister (and disconnect) all currently registered open office installs
    */
   public void deregister() {
      // Keys are copied because deregister(install) removes entries from openOffices; iterating
      // the key set directly while removing would throw ConcurrentModificationException.
      List<OpenOfficeInstall> tempList = new LinkedList<OpenOfficeInstall>(openOffices.keySet());
      for (OpenOfficeInstall install: tempList) {
         deregister(install);
      }
   }
   
   /**
    * Deregister the extension in the provided office instance and disconnect
    */
   public void deregister(OpenOfficeInstall openOffice) {
      // Deregister with any registered open office extension providers
      logger.info("Unregistering openoffice install " + openOffice.getInstallLocation() + "...");
      // For an install with no connection this is null, and that null is passed on to the
      // providers.
      OooConnection connection = openOffices.get(openOffice);
      // Order is providers first, then the extension deregistration, then disconnect, and finally
      // removal from the map. The two office steps run only on a live connection.
      unregisterOpenOfficeInProviders(openOffice, connection);
      
      // Now disconnect from this OO instance
      if (connection != null && connection.isConnected()) {
         connection.getBuilder().getAssistantRegistrar().deregister();
      }
      if (connection != null && connection.isConnected()) {
         connection.disconnect();
      }
      openOffices.remove(openOffice);
   }

   /**
    * Check if this OO instance is handled by this assistant 
    * 
    * @param openOffice to look for
    * @return true if the instance is currently connected and registered, false otherwise
    */
   public boolean isRegistered(OpenOfficeInstall openOffice) {
      OooConnection connection = openOffices.get(openOffice);
      // An unknown or disconnected install reports false without querying the office.
      if (connection != null && connection.isConnected()) {
         return connection.getBuilder().getAssistantRegistrar().isRegistered();
      }
      return false;
   }

   /**
    * Get our OO wrapper (aka connection object) based on an office install
    * 
    * @param openOffice we are looking for
    * @return null if none found, or an OooConnection
    */
   public OooConnection getConnection(OpenOfficeInstall openOffice) {
      return openOffices.get(openOffice);
   }

   /**
    * Get our specific OO builder factory for a particular office
    * 
    * @param openOffice for which a connection is requested
    * @return the builder of our connection wrapper, or null if there is no connection
    * @throws Exception
    */
   public IOOoBuilder getFactory(AbstractOpenOfficeInstall openOffice) throws Exception {
      // Unlike acquireConnection, this never creates a connection, so an install not yet seen
      // gives null. register's boolean result is not checked, and the builder is returned either
      // way.
      OooConnection connection = getConnection(openOffice);
      if (connection != null) {
         if (!connection.isConnected()) {
            if (logger.isDebugEnabled()) { logger.debug("Connect first."); }
            connection.connect();
         }
         if (! isRegistered(openOffice)) {
            if (logger.isDebugEnabled()) { logger.debug("not registered, register first"); }
            register(openOffice);
         }
         if (logger.isDebugEnabled()) { logger.debug("Return connection."); }
         return connection.getBuilder(); 
      } else {
         if (logger.isDebugEnabled()) { logger.debug("Return null connection."); }
         return null;
      }
   }

   public boolean isOOTerminating(OpenOfficeInstall install) {
      OooConnection connection = openOffices.get(install);
      // An install with no connection is reported as not terminating.
      return ((connection != null) && connection.isTerminating());
   }

}
