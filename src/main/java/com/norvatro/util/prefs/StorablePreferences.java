package com.norvatro.util.prefs;

import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

/**
 * A tree of preferences held in memory and written as a whole to its PreferencesStore. Flushing
 * or syncing any node of the tree hands the entire tree, from its root, to the store; the tree is
 * not read again from the store (the store's load() builds a new tree).
 */
public class StorablePreferences extends AbstractPreferences
{
    private final PreferencesStore store;

    private final StorablePreferences root;

    /**
     * Keys in sorted order, so the store writes them in a stable order.
     */
    private final Map<String, String> values = new TreeMap<String, String>();

    /**
     * A new, empty root node kept in the given store.
     */
    public StorablePreferences(PreferencesStore store)
    {
        super(null, "");
        this.store = store;
        this.root = this;
    }

    private StorablePreferences(StorablePreferences parent, String name)
    {
        super(parent, name);
        this.store = parent.store;
        this.root = parent.root;
    }

    public PreferencesStore getStore()
    {
        return store;
    }

    @Override
    protected void putSpi(String key, String value)
    {
        values.put(key, value);
    }

    @Override
    protected String getSpi(String key)
    {
        return values.get(key);
    }

    @Override
    protected void removeSpi(String key)
    {
        values.remove(key);
    }

    @Override
    protected void removeNodeSpi()
    {
        values.clear();
    }

    @Override
    protected String[] keysSpi()
    {
        return values.keySet().toArray(new String[values.size()]);
    }

    @Override
    protected String[] childrenNamesSpi()
    {
        // Children exist only in memory, where AbstractPreferences already keeps every one of
        // them; there are none beyond those.
        return new String[0];
    }

    @Override
    protected AbstractPreferences childSpi(String name)
    {
        return new StorablePreferences(this, name);
    }

    @Override
    public void flush() throws BackingStoreException
    {
        if (root != this)
        {
            root.flush();
            return;
        }
        super.flush();
    }

    @Override
    public void sync() throws BackingStoreException
    {
        if (root != this)
        {
            root.sync();
            return;
        }
        super.sync();
    }

    @Override
    protected void flushSpi() throws BackingStoreException
    {
        // The root writes the whole tree; the other nodes are part of that write.
        if (root == this)
        {
            store.flush(this);
        }
    }

    @Override
    protected void syncSpi() throws BackingStoreException
    {
        flushSpi();
    }
}
