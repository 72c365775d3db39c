package com.norvatro.util.prefs;

import java.util.prefs.Preferences;

/**
 * A store that keeps nothing: preferences on it live only in memory, loading gives an empty tree
 * and flushing discards the tree.
 */
public class NullPreferencesStore implements PreferencesStore
{
    public Preferences load()
    {
        return new StorablePreferences(this);
    }

    public void flush(Preferences prefs)
    {
        // Nothing is kept, so there is nothing to write to.
    }
}
