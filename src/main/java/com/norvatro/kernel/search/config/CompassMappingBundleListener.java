package com.norvatro.kernel.search.config;

import com.norvatro.kernel.search.gps.SpiderEntityInfo;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * Bundle listener for bundle starting and stopping. When a bundle is starting, try to
 * parse the embedded mapping configuration, and if an entry is found, pass this
 * entry to register in the OSGiConfigManager.  When a bundle is stopped,
 * remove any mapping registrations.
 */
class CompassMappingBundleListener implements SynchronousBundleListener {

    private static final Logger logger = Logger.getLogger(CompassMappingBundleListener.class);

    private final OSGiConfigManager osgiConfigManager;
    /**
     * Null when the one-argument constructor is used; a processor bound to the starting bundle is
     * then created on each start.
     */
    private MappingConfigProcessor mappingConfigProcessor;

    /**
     * Constructs the bundle listener with the OSGiConfigManager and a custom instance
     * of the MappingConfigProcessor.  Use the alternate constructor to use a default
     * instance of the MappingConfigProcessor.
     *
     * @param osgiConfigManager The OSGiConfigManager to register mappings with.
     * @param mappingConfigProcessor The MappingConfigProcessor used to process mapping files with.
     */
    public CompassMappingBundleListener(final OSGiConfigManager osgiConfigManager, final MappingConfigProcessor mappingConfigProcessor) {
        this.osgiConfigManager = osgiConfigManager;
        this.mappingConfigProcessor = mappingConfigProcessor;
    }

    /**
     * Constructs the bundle listener with the OSGiConfigManager.  Mapping entries
     * will be parsed using the default MappingConfigProcessor.
     *
     * @param osgiConfigManager The OSGiConfigManager to register mappings with.
     */
    public CompassMappingBundleListener(final OSGiConfigManager osgiConfigManager) {
        this.osgiConfigManager = osgiConfigManager;
    }

    /**
     * STARTING events reach only synchronous listeners, so mappings are registered while the
     * bundle is still starting.
     */
    public void bundleChanged(final BundleEvent bundleEvent) {
        // Only STARTING and STOPPED matter; other events return before the bundle entry is looked
        // up.
        if ((BundleEvent.STARTING != bundleEvent.getType()) && (BundleEvent.STOPPED != bundleEvent.getType())) {
            return;
        }
        final Bundle bundle = bundleEvent.getBundle();
        final URL mappingsEntry = bundle.getEntry("META-INF/com/norvatro/kernel/search/config/mappings.xml");

        if (BundleEvent.STARTING == bundleEvent.getType()) {
            handleBundleStarted(bundle, mappingsEntry);
        } else if (BundleEvent.STOPPED == bundleEvent.getType()) {
            osgiConfigManager.bundleRemoved(bundle);
        }
    }

    private void handleBundleStarted(final Bundle bundle, final URL mappingsEntry) {
        List<SpiderEntityInfo> infos = Collections.emptyList();
        CompassExtConfig compassExtConfig = null;
        try {
            // The ext config is read only when a mappings file exists.
            if (mappingsEntry != null) {
                MappingConfigProcessor theMappingConfigProcessor = mappingConfigProcessor;
                if (theMappingConfigProcessor == null) {
                    // The default processor loads provider classes and mapping files through the
                    // starting bundle itself.
                    theMappingConfigProcessor = new MappingConfigProcessor(new BundleSearchConfigClassLoader(bundle));
                }
                infos = theMappingConfigProcessor.process(mappingsEntry);

                // if extended compass config is defined process it.
                URL compassExtConfigUrl = bundle.getEntry("META-INF/com/norvatro/kernel/search/config/compass-ext.cfg.xml");
                if (compassExtConfigUrl != null) {
                    compassExtConfig = new CompassExtConfigProcessor().process(compassExtConfigUrl);
                }
            }
            // Also called without a mappings file, with an empty list and a null config, so every
            // started bundle is registered. After a ConfigurationException nothing is registered
            // for the bundle.
            osgiConfigManager.bundleAdded(bundle, infos, compassExtConfig);
        } catch (ConfigurationException e) {
            logger.error("Could not process compass mappings file for bundle: " +
                    bundle.getBundleId() + " (" + bundle.getSymbolicName() + ")", e);
        }
    }
}
