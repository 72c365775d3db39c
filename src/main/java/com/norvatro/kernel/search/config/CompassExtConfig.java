/*
 * Collects converter name to type pairs and writes them into a CompassConfiguration as
 * compass.converter settings, or removes them again. This lets one group of converters be applied
 * and withdrawn as a unit.
 */
package com.norvatro.kernel.search.config;

import java.util.HashMap;
import java.util.Map;

import org.compass.core.config.CompassConfiguration;

/**
 * Representation of an external compass-extended configuration (or customization.)
 * Use #addConverter(String, String) to add custom converters.
 *
 */
public class CompassExtConfig {

    private Map<String, String> converters;

    public CompassExtConfig() {
        converters = new HashMap<String, String>();
    }

    public void addConverter(final String name, final String type) {
        // A repeated name replaces the earlier type, as with any map put.
        converters.put(name, type);
    }

    public void addToConfig(final CompassConfiguration config) {
        for (final Map.Entry<String, String> converterEntry : converters.entrySet()) {
            final String key = createConverterSetting(converterEntry.getKey());
            config.getSettings().setObjectSetting(key, converterEntry.getValue());
        }
    }

    public void removeFromConfig(final CompassConfiguration config) {
        for (final Map.Entry<String, String> converterEntry : converters.entrySet()) {
            final String key = createConverterSetting(converterEntry.getKey());
            // Removal goes by key alone, so a setting under the same key is removed whoever added
            // it.
            config.getSettings().removeSetting(key);
        }
    }

    private String createConverterSetting(final String name) {
        // For example, the name "date" gives the key compass.converter.date.type, whose value is
        // the converter type.
        return "compass.converter." + name + "." + "type";
    }
}
