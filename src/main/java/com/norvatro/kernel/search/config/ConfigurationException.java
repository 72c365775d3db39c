package com.norvatro.kernel.search.config;

/**
 * A search configuration (compass configuration, mappings or extended compass configuration) that
 * cannot be read or does not make sense.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(final String message) {
        super(message);
    }

    public ConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
