/*
 * Assembles a Compass instance in two steps. loadConfiguration builds a fresh configuration from
 * the optional configuration URL, points the index connection at the mirror directory and installs
 * the shared class loader. buildCompass then builds the engine, hands it to the mapping
 * configurator and loads the mappings file. Callers may change the URLs between construction and
 * these calls, and can reach the configuration, configurator and class loader through the getters.
 */
package com.norvatro.kernel.search.config;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;

import java.io.File;
import java.net.URL;

import org.compass.core.Compass;
import org.compass.core.config.CompassConfiguration;
import org.compass.core.config.CompassConfigurationFactory;

/**
 * <b>Use of this class is NOT thread safe.</b>
 *
 * <p>Easier build of a compass object.</p>
 */
public class CompassBuilder {

    private CompassConfiguration configuration;
    private URL configurationUrl;
    private URL mappingsUrl;
    private CompassMappingConfigurator mappingConfigurator;
    private CompassClassLoader compassClassLoader;

    public CompassBuilder() {
        this(true);
    }

    public CompassBuilder(final boolean useDefaults) {
        compassClassLoader = new CompassClassLoader();

        if (useDefaults) {
            // Resolved relative to this class's package, so the defaults sit beside CompassBuilder
            // on the class path; a missing configuration file gives null, and loadConfiguration
            // then skips it.
            configurationUrl = getClass().getResource("compass.cfg.xml");
            mappingsUrl = getClass().getResource("mappings.xml");
        }
        mappingConfigurator = new CompassMappingConfigurator();
    }

    public CompassBuilder(final URL configurationUrl, final URL mappingsUrl) {
        compassClassLoader = new CompassClassLoader();
        this.configurationUrl = configurationUrl;
        this.mappingsUrl = mappingsUrl;
        mappingConfigurator = new CompassMappingConfigurator();
    }

    public void setConfigurationUrl(final URL configurationUrl) {
        this.configurationUrl = configurationUrl;
    }

    public void setMappingsUrl(final URL classmappingsUrl) {
        mappingsUrl = classmappingsUrl;
    }

    /**
     * Each call starts a new configuration, dropping earlier settings, while addDelegate is called
     * again on the same shared class loader.
     */
    public void loadConfiguration() {
        configuration = CompassConfigurationFactory.newConfiguration();
        if (configurationUrl != null) {
            configuration.configure(configurationUrl);
        }
        final File connection = getMirrorLocation();
        // Set after the configuration file is applied, so this path replaces any connection value
        // from that file.
        configuration.setSetting("compass.engine.connection", connection.getAbsolutePath());
        compassClassLoader.addDelegate(new DefaultSearchConfigClassLoader(getClass().getClassLoader()));
        configuration.setClassLoader(compassClassLoader);
    }

    public File getMirrorLocation() {
        // The index path goes under the data location from the Locations service; for example, a
        // data location of /var/app gives /var/app/Searchengine/indices/compass.
        return new File(ServiceLocator.getService(Locations.class).getDataLocation(), "Searchengine/indices/compass");
    }

    public CompassConfiguration getCompassConfiguration() {
        return configuration;
    }

    public CompassMappingConfigurator getMappingConfigurator() {
        return mappingConfigurator;
    }

    public CompassClassLoader getCompassClassLoader() {
        return compassClassLoader;
    }

    @SuppressWarnings("deprecation")
    public Compass buildCompass() throws ConfigurationException {
        final Compass compass = configuration.buildCompass();
        mappingConfigurator.setCompass(compass);
        mappingConfigurator.loadMappingsFromURL(mappingsUrl);
        return compass;
    }
}
