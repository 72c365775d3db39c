package com.norvatro.kernel.search.config;

/**
 * Returned by the configurator so that listener notification can come after the mapping change.
 */
public interface CompassMappingConfigNotifyCallback {

    /**
     * Notify any interested parties that the compass mapping configuration is ready.
     * This method should be called when the bundle that is adding the mapping configuration
     * is ready to service requests.
     */
    void readyForNotification();
}
