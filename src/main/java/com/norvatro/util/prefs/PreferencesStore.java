package com.norvatro.util.prefs;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Where a tree of preferences is kept. load() builds a StorablePreferences tree from what is
 * stored; flush(prefs) stores the whole tree of prefs, replacing what was stored before.
 */
public interface PreferencesStore
{
    public Preferences load() throws BackingStoreException;

    public void flush(Preferences prefs) throws BackingStoreException;
}
