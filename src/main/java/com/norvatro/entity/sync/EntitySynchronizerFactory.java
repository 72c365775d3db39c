/*
 * Declares how a synchronizer is built from a Preferences node and how a Preferences configuration
 * is loaded into an existing synchronizer.
 */
package com.norvatro.entity.sync;

import java.util.prefs.Preferences;

public interface EntitySynchronizerFactory {
    EntitySynchronizer construct(Preferences configuration) throws IllegalArgumentException;
    void loadConfiguration(EntitySynchronizer synchronizer, Preferences configuration) throws IllegalArgumentException;
}
