/*
 * Sets up full-text search during module init. It loads the Compass configuration, deletes
 * leftover write.lock files under the mirror location, and builds the Compass instance. Around it,
 * it builds a single-Compass GPS with one SpiderGpsDevice and an InitialIndexer, and registers the
 * device and a DefaultSearchIndexManager as services. The GPS and initial indexing start only when
 * the server reports that it has started. doStop undoes this: it detaches the indexer from mapping
 * changes, stops the indexer and GPS, and closes Compass. The getters rely on init having run;
 * getCompass and getSearcher build a new object on each call.
 */
package com.norvatro.kernel.search;

import com.norvatro.kernel.AbstractModule;
import com.norvatro.kernel.InitializeModuleException;
import com.norvatro.kernel.search.api.SearchIndexManager;
import com.norvatro.kernel.search.config.CompassBuilder;
import com.norvatro.kernel.search.config.ConfigurationException;
import com.norvatro.kernel.search.config.OSGiConfigManagerFactory;
import com.norvatro.kernel.search.gps.InitialIndexer;
import com.norvatro.kernel.search.gps.SpiderGpsDevice;
import com.norvatro.kernel.search.search.CompassSearcher;
import com.norvatro.server.BaseServer;
import com.norvatro.server.lifecycle.LifeCycleListenerAdapter;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;

import java.io.File;

import org.apache.log4j.Logger;
import org.compass.core.Compass;
import org.compass.core.CompassTemplate;
import org.compass.gps.impl.SingleCompassGps;
import org.compass.gps.spi.CompassGpsInterfaceDevice;

public class SearchModule extends AbstractModule {
  private static final Logger logger = Logger.getLogger(SearchModule.class);
  private CompassGpsInterfaceDevice gps;
  private Compass compass;
  private SpiderGpsDevice gpsDevice;
  private CompassBuilder compassBuilder;
  private InitialIndexer initialIndexer;

  @Override
  protected void doInit() throws InitializeModuleException {
    // Configuration must be loaded and locks cleared before buildCompass reads the builder.
    initCompass();
    try {
      buildCompass();
    } catch (ConfigurationException e) {
      // Only ConfigurationException is wrapped; other exceptions from building propagate as they
      // are.
      throw new InitializeModuleException(getClass(), e);
    }
    // GPS and indexing are deferred until the server has started, not run during init.
    BaseServer.addListener(new LifeCycleListenerAdapter() {

      @Override
      public void serverStarted() throws Exception {
        gps.start();
        initialIndexer.start();
        // Hands the indexer all entity info known at that point, after the indexer has started.
        initialIndexer.mappingsAdded(compassBuilder.getMappingConfigurator().getEntityInfoManager().getAllEntityInfo());
      }
    });
  }

  private void initCompass() {
    compassBuilder = new CompassBuilder();
    compassBuilder.loadConfiguration();
    clearLocks();
  }

  private void clearLocks() {
    File mirrorLocation = compassBuilder.getMirrorLocation();
    clearLocks(mirrorLocation);
  }

  private void clearLocks(File index) {
    File[] files = index.listFiles();
    // listFiles returns null when the path is missing or not a directory, so a mirror location
    // that does not exist is simply skipped.
    if (files == null) {
      return;
    }
    for (File file : files) {
      // Recurses into every subdirectory, so lock files at any depth below the mirror location are
      // deleted.
      if (file.isDirectory())
        clearLocks(file);
      if ("write.lock".equals(file.getName()))
        file.delete();
    }
  }

  private void buildCompass() throws ConfigurationException {
    compass = compassBuilder.buildCompass();

    gps = new SingleCompassGps(compass);

    gpsDevice = new SpiderGpsDevice("Spider GPS Device");
    gpsDevice.setEntityInfoManager(compassBuilder.getMappingConfigurator().getEntityInfoManager());
    gpsDevice.setMirrorInBackground(false);

    gps.addGpsDevice(gpsDevice);

    // Registered here so DefaultSearchIndexManager can look the device up through ServiceLocator.
    ServiceLocator.getInstance().loadService(SpiderGpsDevice.class, gpsDevice);

    initialIndexer = new InitialIndexer(compass, gps, gpsDevice);

    // From here on the indexer receives mapping change notifications until doStop removes it.
    compassBuilder.getMappingConfigurator().addCompassMappingsChangeListener(initialIndexer);

    DefaultSearchIndexManager searchIndexManager = new DefaultSearchIndexManager(compass, compassBuilder
        .getMappingConfigurator().getEntityInfoManager());
    // The search index manager goes through ServiceHelper, while the GPS device above goes through
    // ServiceLocator.
    ServiceHelper.getInstance().loadService(SearchIndexManager.class, searchIndexManager);

    new OSGiConfigManagerFactory().createOSGiConfigManager(compass,
        compassBuilder.getMappingConfigurator(), compassBuilder.getCompassClassLoader());
  }

  public CompassBuilder getCompassBuilder() {
    return compassBuilder;
  }

  public CompassGpsInterfaceDevice getCompassGps() {
    return gps;
  }

  public CompassTemplate getCompass() {
    return new CompassTemplate(compass);
  }

  public CompassSearcher getSearcher() {
    return new CompassSearcher(compass, compassBuilder.getMappingConfigurator().getEntityInfoManager());
  }

  @Override
  protected void doStop() {
    // The listener is detached first so no mapping change reaches a stopped indexer, and Compass
    // is closed last, after the indexer and GPS that use it.
    compassBuilder.getMappingConfigurator().removeCompassMappingsChangeListener(initialIndexer);
    initialIndexer.stop();
    gps.stop();
    compass.close();
  }
}
