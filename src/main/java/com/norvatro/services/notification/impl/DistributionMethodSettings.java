package com.norvatro.services.notification.impl;

import com.norvatro.services.data.IData;

import java.util.HashMap;
import java.util.Map;

/**
 * Super class for {@link com.norvatro.services.notification.NotificationDistributionMethod NotificationDistributionMethod}
 * implementation specific settings.
 *
 */
public abstract class DistributionMethodSettings {

    /**
     * Map with already stored settings
     */
    protected Map<String, IData> settings;
    /**
     * Map with only new settings
     */
    protected Map<String, Object> newSettings;

    /**
     * Wraps the specified settings
     *
     * @param settings either existing settings, or with newly created settings
     */
    public DistributionMethodSettings(Map<String, IData> settings) {
        // The map is kept by reference, so putting keys into it on save also changes the caller's
        // map.
        this.settings = settings;
        // Holds pending values for keys that settings does not contain yet; it starts empty for
        // every instance.
        newSettings = new HashMap<String, Object>();
    }
}
