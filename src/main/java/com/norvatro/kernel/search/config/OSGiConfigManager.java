package com.norvatro.kernel.search.config;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.norvatro.kernel.search.gps.SpiderEntityInfo;
import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.compass.core.Compass;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Manages registrations of mappings and extended-compass configurations
 * in the OSGi Bundle Listener.  When Bundles are added and removed the
 * bundle is registered and the mappings/configuration added to the configurator.
 *
 */
public class OSGiConfigManager {

    /**
     * All three maps are keyed by bundle id, and bundleRemoved clears all three for that id.
     */
    private final Multimap<Long, SpiderEntityInfo> bundleIdToInfosMap =
            HashMultimap.<Long, SpiderEntityInfo>create();

    private final Map<Long, BundleSearchConfigClassLoader> bundleIdToLoaderMap =
            new HashMap<Long, BundleSearchConfigClassLoader>();

    private final Map<Long, CompassExtConfig> bundleIdToConfigMap =
        new HashMap<Long, CompassExtConfig>();

    private final CompassMappingConfigurator mappingConfigurator;

    private final CompassClassLoader compassClassLoader;

    private final Compass compass;

    public OSGiConfigManager(final Compass compass, final CompassMappingConfigurator mappingConfigurator,
                             final CompassClassLoader compassClassLoader) {
        this.compass = compass;
        this.mappingConfigurator = mappingConfigurator;
        this.compassClassLoader = compassClassLoader;
    }

    /**
     * Registers a bundle and mapping entries within that bundle.
     *
     * @param bundle The bundle being registered.
     * @param infos The mapping entries within the bundle to register.
     * @param compassExtConfig The extended compass configuration of the bundle, or null.
     */
    public void bundleAdded(final Bundle bundle, final List<SpiderEntityInfo> infos,
                            final CompassExtConfig compassExtConfig) {
        // Infos are recorded per bundle so that a later stop can remove exactly these. A repeated
        // add merges them into the same set.
        bundleIdToInfosMap.putAll(bundle.getBundleId(), infos);

        BundleSearchConfigClassLoader loader = new BundleSearchConfigClassLoader(bundle);
        BundleSearchConfigClassLoader previousLoader = bundleIdToLoaderMap.put(bundle.getBundleId(), loader);
        if (previousLoader != null) {
            compassClassLoader.removeDelegate(previousLoader);
        }
        // A delegate is added for every registered bundle, even one without mappings, so its
        // classes resolve within compass.
        compassClassLoader.addDelegate(loader);

        if (compassExtConfig != null) {
            bundleIdToConfigMap.put(bundle.getBundleId(), compassExtConfig);
            // Converter settings go in before the mappings, so the rebuild run by
            // addSpiderEntityInfosWithCallback already sees them.
            compassExtConfig.addToConfig(compass.getConfig());
        }

        if (!infos.isEmpty()) {
            final CompassMappingConfigNotifyCallback callback =
                    mappingConfigurator.addSpiderEntityInfosWithCallback(infos);
            // During STARTING the bundle is not yet ACTIVE, so notification normally waits for
            // STARTED.
            if (bundle.getState() == Bundle.ACTIVE) {
                // if the bundle is already active the notification should already be ready.
                callback.readyForNotification();
            } else {
                // the bundle is not active at the moment. This means that we need to wait for the
                // bundle to get active before the notification can be sent to all listeners.
                BundleContext bundleContext = bundle.getBundleContext();
                if (bundleContext == null) {
                    // There's no bundle context yet because the bundle isn't active. Use the system
                    // bundle context to add a listener.
                    bundleContext = ServiceLocator.getService(OsgiLauncher.class).
                            getSystemBundle().getBundleContext();
                }

                // register a bundle listener
                final BundleContext listenerContext = bundleContext;
                listenerContext.addBundleListener(new BundleListener() {
                    public void bundleChanged(final BundleEvent bundleEvent) {
                        if (bundleEvent.getBundle().equals(bundle) && bundleEvent.getType() == BundleEvent.STARTED) {
                            callback.readyForNotification();
                            listenerContext.removeBundleListener(this);
                        } else if (bundleEvent.getBundle().equals(bundle) && bundleEvent.getType() == BundleEvent.UNINSTALLED) {
                            listenerContext.removeBundleListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Un-registers a bundle and removes mapping entries within that bundle.
     *
     * @param bundle The bundle being removed.
     */
    public void bundleRemoved(final Bundle bundle) {
        // Order on removal: ext settings first, then the mappings with a rebuild, then the class
        // loader delegate.
        CompassExtConfig compassExtConfig = bundleIdToConfigMap.remove(bundle.getBundleId());
        if (compassExtConfig != null) {
            compassExtConfig.removeFromConfig(compass.getConfig());
        }

        Collection<SpiderEntityInfo> infos = bundleIdToInfosMap.removeAll(bundle.getBundleId());
        if (!infos.isEmpty()) {
            mappingConfigurator.removeSpiderEntityInfos(infos);
        }

        BundleSearchConfigClassLoader loader = bundleIdToLoaderMap.remove(bundle.getBundleId());
        compassClassLoader.removeDelegate(loader);
    }
}
