package com.norvatro.util.prefs.xml;

import com.norvatro.util.prefs.PreferencesStore;
import com.norvatro.util.prefs.StorablePreferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.w3c.dom.Document;

/**
 * A store that keeps preferences as one XML document; subclasses say where the document comes
 * from and where it goes. Loading gives a StorablePreferences tree on this store, so flushing that
 * tree comes back here.
 */
public abstract class AbstractXMLPreferencesStore implements PreferencesStore
{
    private final XMLPreferencesConverter converter;

    protected AbstractXMLPreferencesStore(XMLPreferencesConverter converter)
    {
        this.converter = converter;
    }

    /**
     * The stored document, or null when nothing is stored yet.
     */
    protected abstract Document loadXml() throws BackingStoreException;

    protected abstract void writeXml(Document document) throws BackingStoreException;

    /**
     * A new tree holding what the document holds; empty when there is no document.
     */
    public Preferences load() throws BackingStoreException
    {
        final StorablePreferences prefs = new StorablePreferences(this);
        final Document document = loadXml();
        if (document != null)
        {
            converter.fromXml(document, prefs);
        }
        return prefs;
    }

    /**
     * Writes the tree below prefs, prefs itself as the root node of the document.
     */
    public void flush(Preferences prefs) throws BackingStoreException
    {
        writeXml(converter.toXml(prefs));
    }
}
