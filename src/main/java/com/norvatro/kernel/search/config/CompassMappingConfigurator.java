package com.norvatro.kernel.search.config;

import com.norvatro.kernel.search.gps.SpiderEntityInfo;
import com.norvatro.kernel.search.gps.SpiderEntityInfoManager;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.compass.core.Compass;
import org.compass.core.config.CompassConfiguration;
import org.compass.core.mapping.CompassMapping;
import org.compass.core.mapping.ResourceMapping;
import org.compass.core.spi.InternalCompass;

/**
 * Updates the compass configuration with mapping files defined in an xml
 * configuration file or programatically. Notifies any registered listeners
 * when mappings have been added or removed.
 */
public class CompassMappingConfigurator {

    /**
     * Must be set before any load, add or remove; those throw IllegalStateException otherwise.
     */
    private Compass compass;

    private SpiderEntityInfoManager entityInfoManager;

    /**
     * Copy-on-write, so listeners can be added or removed while an event is being fired.
     */
    private List<CompassMappingsChangeListener> listenerList;

    public CompassMappingConfigurator() {
        this(null);
    }

    public CompassMappingConfigurator(final Compass compass) {
        entityInfoManager = new SpiderEntityInfoManager();

        this.compass = compass;
        listenerList = new CopyOnWriteArrayList<CompassMappingsChangeListener>();
    }

    public SpiderEntityInfoManager getEntityInfoManager() {
        return entityInfoManager;
    }

    public void setCompass(final Compass compass) {
        this.compass = compass;
    }

    private void assertCompassSet() {
        if (compass == null) {
            throw new IllegalStateException("no compass set");
        }
    }

    /**
     * Loads a mapping configuration from file.
     * @param mappingsURL The URL of the mappings configuration file.
     * @throws ConfigurationException if any configuration error occurs.
     */
    public void loadMappingsFromURL(final URL mappingsURL) throws ConfigurationException {
        assertCompassSet();

        // The default processor resolves classes and resources through the loader of
        // MappingConfigProcessor.
        MappingConfigProcessor mappingProcessor = new MappingConfigProcessor();
        List<SpiderEntityInfo> infos = mappingProcessor.process(mappingsURL);
        addSpiderEntityInfos(infos);
    }

    /**
     * Convenience method to add a single new SpiderEntityInfo object.
     * @param entityInfo The SpiderEntityInfo object to add.
     */
    public void addSpiderEntityInfo(final SpiderEntityInfo entityInfo) {
        addSpiderEntityInfos(Collections.singletonList(entityInfo));
    }

    /**
     * Used to add new mappings after initialization.
     * @param infos A list of SpiderEntityInfo objects to add.
     */
    public void addSpiderEntityInfos(Collection<SpiderEntityInfo> infos) {
        // Listeners are notified only after the rebuild.
        internalAddSpiderEntityInfos(infos);
        fireMappingsAdded(infos);
    }

    /**
     * Used to add new mappings after initialization in a delayed fashion with a callback.
     * @param infos A list of SpiderEntityInfo objects to add.
     * @return A call back to notify listeners, once there ready.
     */
    public CompassMappingConfigNotifyCallback addSpiderEntityInfosWithCallback(final Collection<SpiderEntityInfo> infos) {
        // Mappings are applied and rebuilt now. Listeners hear nothing until readyForNotification
        // is called, and each call fires the event again.
        internalAddSpiderEntityInfos(infos);
        return new CompassMappingConfigNotifyCallback() {
            public void readyForNotification() {
                fireMappingsAdded(infos);
            }
        };
    }

    /**
     * Every info is configured before a single rebuild, so a batch costs one rebuild. An info
     * without a mapping or URL throws after earlier infos in the batch were added to the config.
     */
    private void internalAddSpiderEntityInfos(final Collection<SpiderEntityInfo> infos) {
        assertCompassSet();
        entityInfoManager.addAll(infos);

        for (final SpiderEntityInfo entityInfo : infos) {
            configure(entityInfo);
        }
        rebuild();
    }

    /**
     * Convenience method to remove a single SpiderEntityInfo object.
     * @param entityInfo The SpiderEntityInfo object to remove.
     */
    public void removeSpiderEntityInfo(final SpiderEntityInfo entityInfo) {
        removeSpiderEntityInfos(Collections.singletonList(entityInfo));
    }

    /**
     * Used to remove existing mappings after initialization.
     * @param infos A list of SpiderEntityInfo objects to remove.
     */
    public void removeSpiderEntityInfos(final Collection<SpiderEntityInfo> infos) {
        assertCompassSet();
        entityInfoManager.removeAll(infos);

        for (final SpiderEntityInfo entityInfo : infos) {
            // Mappings are removed by alias, which is the info name.
            compass.getConfig().removeMappingByAlias(entityInfo.getName());
        }
        rebuild();
        fireMappingsRemoved(infos);
    }

    /**
     * Rebuild the actual indexer.
     */
    @SuppressWarnings("deprecation")
    private void rebuild() {
        // Sub-indexes are read only after the rebuild, from the rebuilt mapping.
        compass.rebuild();

        setSubIndexes(compass);
    }

    /**
     * Configures the Compass object with the given entity information object
     * properties.
     * @param entityInfo The entity info wrapper object.
     */
    private void configure(final SpiderEntityInfo entityInfo) {

        final CompassConfiguration config = compass.getConfig();

        final ResourceMapping mapping = entityInfo.getMapping();
        // Both a mapping object and a URL may be given; each is added.
        if (mapping != null) {
            config.addResourceMapping(mapping);
        }
        final URL mappingUrl = entityInfo.getMappingUrl();
        if (mappingUrl != null) {
            config.addURL(mappingUrl);
        }
        if ((mapping == null) && (mappingUrl == null)) {
            throw new IllegalArgumentException(
                    "mapping or mappingUrl must be defined on SpiderEntityInfo before adding to the configurator. " +
                    "Alias: " + entityInfo.getName());
        }
    }

    /**
     * This method is used in order to get the sub indexes of an storable alias from the compass mapping
     */
    @SuppressWarnings("deprecation")
    private void setSubIndexes(final Compass compass) {
        // Requires the compass to implement InternalCompass.
        final CompassMapping mapping = ((InternalCompass) compass).getMapping();
        final ResourceMapping[] rootMappings = mapping.getRootMappings();

        for (ResourceMapping rootMapping : rootMappings) {
            final String alias = rootMapping.getAlias();
            final SpiderEntityInfo info = entityInfoManager.getByName(alias);
            // Root aliases without a registered info are skipped.
            if (info != null) {
                info.setSubIndexes(rootMapping.getSubIndexHash().getSubIndexes());
            }
        }
    }

    private void fireMappingsAdded(Collection<SpiderEntityInfo> infos) {
        for (CompassMappingsChangeListener listener : listenerList) {
            listener.mappingsAdded(infos);
        }
    }

    private void fireMappingsRemoved(Collection<SpiderEntityInfo> infos) {
        for (CompassMappingsChangeListener listener : listenerList) {
            listener.mappingsRemoved(infos);
        }
    }

    public void addCompassMappingsChangeListener(CompassMappingsChangeListener l) {
        listenerList.add(l);
    }

    public void removeCompassMappingsChangeListener(CompassMappingsChangeListener l) {
        listenerList.remove(l);
    }
}
