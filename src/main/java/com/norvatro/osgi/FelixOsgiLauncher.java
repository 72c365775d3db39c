/*
 * Embeds the Felix OSGi framework in a web application and drives its lifecycle: construction,
 * start, start-level changes and stop. The constructor publishes a bundle locator, a tracker
 * creator and the SpiderActivatorImpl through ServiceLocator. start reads
 * /WEB-INF/felix.properties and appends each locator's bundle URLs to the felix.auto.start.N
 * entries. It then wipes the cache and boots Felix with an AutoActivator and the spider activator,
 * and hooks an event forwarder into the EventNotifier. setStartLevel and stop both need start to
 * have run first, since they use the framework it creates.
 */
package com.norvatro.osgi;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.bundle.BundleBeanLicenseSelector;
import com.norvatro.osgi.bundle.BundleLocatorFactory;
import com.norvatro.osgi.eventforward.OsgiEventForwarder;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.downtime.DownTimeRegistration;
import com.norvatro.osgi.services.downtime.DownTimeRegistrationImpl;
import com.norvatro.osgi.tracker.ServiceTrackerCreator;
import com.norvatro.osgi.tracker.ServiceTrackerCreatorImpl;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.StringListBuilder;
import com.norvatro.vetoable.api.EventNotifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.apache.felix.framework.Felix;
import org.apache.felix.main.AutoActivator;
import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.startlevel.StartLevel;

public class FelixOsgiLauncher implements OsgiLauncher {
   private static final Logger logger = Logger.getLogger(FelixOsgiLauncher.class);

   /**
    * Created in start and null until then, which stop checks before shutting down.
    */
   private Felix felix;
   private final ServletContext servletContext;
   /**
    * Built and registered with ServiceLocator before Felix exists, then handed to Felix as an
    * activator in start.
    */
   private SpiderActivator spiderActivator;
   private OsgiEventForwarder osgiEventForwarder;
   /**
    * Only set by setStartLevel(15); stop uses null to tell whether it was started.
    */
   private DownTimeRegistrationImpl downTimeRegistration;

   public FelixOsgiLauncher(ServletContext servletContext) {
      this.servletContext = servletContext;

      try
      {
         // A factory is optional: without one no locator is loaded here. Any failure while
         // creating the locator aborts construction as a RuntimeException.
         BundleLocatorFactory locatorFactory = com.norvatro.services.ServiceLocator.getService(BundleLocatorFactory.class);
         if (locatorFactory != null) {
            com.norvatro.osgi.bundle.BundleLocator bundleLocator = locatorFactory.createBundleLocator(servletContext, "/WEB-INF/osgi/");
            com.norvatro.services.ServiceLocator.getInstance().loadService(com.norvatro.osgi.bundle.BundleLocator.class, bundleLocator);
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

      com.norvatro.services.ServiceLocator.getInstance().loadService(ServiceTrackerCreator.class, new ServiceTrackerCreatorImpl());

      this.spiderActivator = new SpiderActivatorImpl();
      com.norvatro.services.ServiceLocator.getInstance().loadService(OsgiServiceRegistration.class, this.spiderActivator);
   }

   public void start() {
      logger.info("Starting OSGI implementation Felix....");

      Properties osgiProperties = loadOsgiProperties();

      // Must run before Felix is built, because the AutoActivator reads the felix.auto.start.N
      // entries from these same properties.
      putBundles(osgiProperties);

      // The cache is deleted on every start, so Felix installs the auto-start bundles afresh
      // instead of reusing state from an earlier run.
      File cache = pergeAndGetCacheDir();

      osgiProperties.put("felix.cache.profiledir", cache.getAbsolutePath());

      List activators = new ArrayList();
      activators.add(new AutoActivator(osgiProperties));
      activators.add(this.spiderActivator);

      this.felix = new Felix(osgiProperties, activators);
      try {
         this.felix.start();
      } catch (BundleException e) {
         throw new RuntimeException(e);
      }

      logger.info("Registering listeners...");

      this.osgiEventForwarder = new OsgiEventForwarder();
      // The forwarder is added as both a veto and a non-veto listener; stop removes both.
      com.norvatro.services.ServiceLocator.getService(EventNotifier.class).addVetoListener(EventNotifier.EventListenerLevel.DEFAULT, this.osgiEventForwarder);
      com.norvatro.services.ServiceLocator.getService(EventNotifier.class).addNonVetoListener(this.osgiEventForwarder);

      logger.info("OSGI implementation Felix started....");
   }

   private Properties loadOsgiProperties()
   {
      Properties osgiProperties = new Properties();
      try {
         InputStream propertiesStream = null;
         try {
            propertiesStream = this.servletContext.getResourceAsStream("/WEB-INF/felix.properties");
            osgiProperties.load(propertiesStream);
         } finally {
            propertiesStream.close();
         }
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
      return osgiProperties;
   }

   private File pergeAndGetCacheDir() {
      File cache = getCacheProfileDir();
      if (cache.exists()) {
         try {
            FileUtils.deleteDirectory(cache);
         } catch (IOException e) {
            throw new RuntimeException(e);
         }

      }
      return cache;
   }

   private void putBundles(Properties props)
   {
      // Locators are looked up by the bundle package's BundleLocator type, not the interface in
      // this package. With none registered, only the entries from felix.properties remain.
      Map locators = com.norvatro.services.ServiceLocator.getServices(com.norvatro.osgi.bundle.BundleLocator.class);
      if (locators == null) {
         return;
      }

      // Each locator appends to the same properties, so bundles from several locators for one
      // level accumulate.
      for (com.norvatro.osgi.bundle.BundleLocator locator : (Collection<com.norvatro.osgi.bundle.BundleLocator>)locators.values())
         putBundles(props, locator);
   }

   private void putBundles(Properties props, com.norvatro.osgi.bundle.BundleLocator locator)
   {
      SortedMap allBundles;
      try
      {
         allBundles = locator.getBundles();
      } catch (IOException e) {
         throw new RuntimeException(e);
      }

      BundleBeanLicenseSelector licenseSelector = new BundleBeanLicenseSelector();

      // The map is sorted, so levels are visited in ascending order.
      Set<Integer>  levels = allBundles.keySet();

      for (Integer runLevel : levels)
      {
         // Filtering works on a copy, so bundles the license selector rejects are dropped from the
         // start list while the locator's map is left as it was.
         List levelBundles = new ArrayList<BundleBean>((Collection<BundleBean>)allBundles.get(runLevel));
         StringListBuilder bundleString = new StringListBuilder(" ");

         CollectionsUtil.filterCollection(levelBundles, licenseSelector);

         for (BundleBean bundle : (List<BundleBean>)levelBundles) {
            bundleString.append(locator.getBundleURL(bundle).toString());
         }
         String prop = "felix.auto.start." + runLevel;
         if (logger.isDebugEnabled()) {
            logger.debug(prop + ": " + bundleString);
         }
         // Existing values are kept and joined with a space. For example, felix.auto.start.1=a.jar
         // plus located b.jar and c.jar gives "a.jar b.jar c.jar".
         String originalBundles = props.getProperty(prop);
         if (originalBundles != null) {
            originalBundles = originalBundles + " ";
         }
         else {
            originalBundles = "";
         }

         props.put(prop, originalBundles + bundleString.toString());
      }
   }

   public void setStartLevel(int level)
   {
      // Level 15 is the only level that also starts the down-time registration, which uses the
      // framework context and is published through ServiceHelper.
      if (level == 15) {
         this.downTimeRegistration = new DownTimeRegistrationImpl();
         this.downTimeRegistration.start(this.felix.getBundleContext());
         ServiceHelper.getInstance().loadService(DownTimeRegistration.class, this.downTimeRegistration);
      }

      BundleContext context = this.felix.getBundleContext();

      FelixOsgiLauncher.StartLevelListener slListener = new FelixOsgiLauncher.StartLevelListener();

      // The listener is added before the level is requested, so the STARTLEVEL_CHANGED event
      // cannot be missed even if it fires before waitForFinish.
      context.addFrameworkListener(slListener);

      ServiceReference serviceReference = context.getServiceReference(StartLevel.class.getName());
      StartLevel service = (StartLevel)context.getService(serviceReference);

      service.setStartLevel(level);

      // The StartLevel service only begins the change asynchronously, so it is released at once
      // and completion is awaited separately.
      context.ungetService(serviceReference);

      // blocks until the framework reports that the start level change is done
      slListener.waitForFinish();

      context.removeFrameworkListener(slListener);
   }

   public Bundle getSystemBundle()
   {
      // Felix itself is the system bundle.
      return this.felix;
   }

   private File getCacheProfileDir()
   {
      // A data location of /data, for instance, gives /data/osgi-cache.
      return new File(com.norvatro.services.ServiceLocator.getService(Locations.class).getDataLocation(), "osgi-cache");
   }

   public SpiderActivator getSpiderActivator()
   {
      return this.spiderActivator;
   }

   public void stop() {
      logger.info("Stopping OSGI implementation Felix....");

      // Stopped first, while the framework context is still usable.
      if (this.downTimeRegistration != null) {
         this.downTimeRegistration.stop(this.felix.getBundleContext());
      }

      com.norvatro.services.ServiceLocator.getService(EventNotifier.class).removeNonVetoListener(this.osgiEventForwarder);
      com.norvatro.services.ServiceLocator.getService(EventNotifier.class).removeVetoListener(this.osgiEventForwarder);

      try {
         if (null == this.felix) {
            return;
         }

         // Framework stop returns before shutdown has finished, so the state is polled until it
         // equals 1, the value of Bundle.UNINSTALLED.
         this.felix.stop();

         int count = 0;

         // poll every 250 ms, giving up after 120 attempts (30 seconds)
         while (this.felix.getState() != 1) {
            try
            {
               count++;

               if (count > 120) {
                  logger.error("Failed shutdown Felix. Killing after 30 seconds.");
                  break;
               }

               Thread.sleep(250L);
            }
            catch (InterruptedException e)
            {
               // An interrupt ends the wait and surfaces as a RuntimeException, skipping the final
               // log line.
               throw new RuntimeException("Failed to shutdown Felix.", e);
            }
         }
      } catch (BundleException e) {
         logger.error("Error stopping bundles.", e);
      }

      logger.info("OSGI implementation Felix stopped....");
   }

   private static final class StartLevelListener
           implements FrameworkListener
   {
      /**
       * Guarded by this listener's monitor. It lets waitForFinish return at once when the event
       * came first.
       */
      private boolean finished = false;

      public synchronized void frameworkEvent(FrameworkEvent evt) {
         // 8 = FrameworkEvent.STARTLEVEL_CHANGED
         if (evt.getType() == 8) {
            finished = true;
            // Wakes the thread blocked in waitForFinish.
            notify();
         }
      }

      public synchronized void waitForFinish() {
         if (!finished)
            try {
               wait();
            } catch (InterruptedException e) {
               FelixOsgiLauncher.logger.warn("Wait for finish interrupted", e);
               // The interrupt flag is restored, and setStartLevel then continues and removes the
               // listener.
               Thread.currentThread().interrupt();
            }
      }
   }
}
