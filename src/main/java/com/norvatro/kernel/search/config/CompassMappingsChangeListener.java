package com.norvatro.kernel.search.config;

import com.norvatro.kernel.search.gps.SpiderEntityInfo;

import java.util.Collection;
import java.util.EventListener;

/**
 * Listener interface for changes to mappings.  This listener is fired when the configuration of the Compass
 * object changes and will trigger an update of the mirrors on all spiders.
 */
public interface CompassMappingsChangeListener extends EventListener {
    /**
     * These mappings have been added.
     */
    void mappingsAdded(Collection<SpiderEntityInfo> infos);

    /**
     * These mappings have been removed.
     */
    void mappingsRemoved(Collection<SpiderEntityInfo> infos);
}
