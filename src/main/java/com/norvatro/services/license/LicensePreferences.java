/*
 * Implements a flat, single-node Preferences whose values sit in an in-memory HashMap and are
 * saved as XML with XMLEncoder to one file. sync replaces the map with the file's contents, and
 * flush writes the whole map back. Values keep the boxed type of the put method used, and each
 * typed getter casts to its own type. Listeners run synchronously after each put but are not
 * called by remove, clear or sync. Child nodes, node listeners and export are unsupported and
 * throw.
 */
package com.norvatro.services.license;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.NodeChangeListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class LicensePreferences extends Preferences {
    private static final Logger logger = Logger.getLogger(LicensePreferences.class);

    /**
     * Keys map to String, Integer, Long, Boolean, Float, Double or byte[] values. sync swaps this
     * map for the decoded one.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();
    /**
     * Listeners are called in registration order. Adding the same listener twice makes it run
     * twice per change.
     */
    private ArrayList<PreferenceChangeListener> preferenceChangeListenerList = new ArrayList<PreferenceChangeListener>();
    /**
     * flush, sync and clear all use this file, and setStoreFile can redirect it.
     */
    private File storeFile;

    public LicensePreferences(File storeFile) {
        this.storeFile = storeFile;
    }

    private Object getObject(String key, Object def) {
        Object result = values.get(key);
        // Both a missing key and a null stored value return the caller's default.
        if( result == null )
            return def;

        return result;
    }

    private void putObject(String key, Object value) {
        values.put(key, value);
        // The map is updated before listeners run, so a listener that flushes writes the new
        // value.
        notify(new PreferenceChangeEvent(this, key, value.toString()));
    }

    public void put(String key, String value) {
        putObject(key, value);
    }

    public String get(String key, String def) {
        return (String)getObject(key, def);
    }

    public void remove(String key) {
        // Removal does not notify listeners, so nothing here writes it to disk.
        values.remove(key);
    }

    public void clear() {
        values.clear();
        // Deletes the backing file as well, and does not notify listeners.
        storeFile.delete();
    }

    public void putInt(String key, int value) {
        putObject(key, value);
    }

    public int getInt(String key, int def) {
        // A value stored by another put method fails the cast. For example, putLong("n", 5L)
        // followed by getInt("n", 0) throws ClassCastException because a Long is not an Integer.
        return (Integer)getObject(key, def);
    }

    public void putLong(String key, long value) {
        putObject(key, value);
    }

    public long getLong(String key, long def) {
        return (Long)getObject(key, def);
    }

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return (Boolean)getObject(key, def);
    }

    public void putFloat(String key, float value) {
        putObject(key, value);
    }

    public float getFloat(String key, float def) {
        return (Float)getObject(key, def);
    }

    public void putDouble(String key, double value) {
        putObject(key, value);
    }

    public double getDouble(String key, double def) {
        return (Double)getObject(key, def);
    }

    public void putByteArray(String key, byte[] value) {
        putObject(key, value);
    }

    public byte[] getByteArray(String key, byte[] def) {
        return (byte[])getObject(key, def);
    }

    public String[] keys() {
        // Returns a new array, so later changes to the map do not affect it.
        return values.keySet().toArray(new String[0]);
    }

    public String[] childrenNames() {
        throw new UnsupportedOperationException("Children are not supported.");
    }

    public Preferences parent() {
        // The node is its own root and has no parent.
        return null;
    }

    public Preferences node(String pathName) {
        throw new UnsupportedOperationException("Children are not supported.");
    }

    public boolean nodeExists(String pathName) {
        throw new UnsupportedOperationException("Children are not supported.");
    }

    public void removeNode() {
        throw new UnsupportedOperationException("Children are not supported.");
    }

    public String name() {
        return "LicensePreferences";
    }

    public String absolutePath() {
        return name();
    }

    public boolean isUserNode() {
        return false;
    }

    public String toString() {
        return name();
    }

    public void flush() throws BackingStoreException {
        // FileOutputStream truncates any existing file, so the file always holds exactly the
        // current map.
        logger.info("Flush LicensePreferences to " + storeFile.getAbsolutePath());
        OutputStream out = null;
        try {
            out = new FileOutputStream(storeFile);
            XMLEncoder encoder = new XMLEncoder(out);
            encoder.writeObject(values);
            // Closing the encoder also closes the stream. closeQuietly in the finally block covers
            // the case where an exception is thrown before this point.
            encoder.close();
        } catch(Exception e) {
            // Every failure, including I/O errors, is wrapped as a BackingStoreException.
            throw new BackingStoreException(e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public void setStoreFile(File storeFile) {
        this.storeFile = storeFile;
    }

    public void sync() throws BackingStoreException {
        logger.info("Sync LicensePreferences from " + storeFile.getAbsolutePath());
        // A missing file leaves the current values untouched, for example the empty map of a new
        // instance.
        if(!storeFile.exists())
            return;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(storeFile);
            XMLDecoder decoder = new XMLDecoder(fis);
            // The decoded map replaces the old one entirely, so keys absent from the file are
            // dropped. A file holding anything other than a HashMap fails the cast and is reported
            // as a BackingStoreException.
            values = (HashMap)decoder.readObject();
            decoder.close();
        } catch(Exception e) {
            throw new BackingStoreException(e);
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    private void notify(PreferenceChangeEvent event) {
        for(PreferenceChangeListener listener : preferenceChangeListenerList) {
            // An exception thrown by a listener propagates out of the put that caused it, after
            // the value has already been stored.
            listener.preferenceChange(event);
        }
    }

    public void addPreferenceChangeListener(PreferenceChangeListener pcl) {
        preferenceChangeListenerList.add(pcl);
    }

    public void removePreferenceChangeListener(PreferenceChangeListener pcl) {
        preferenceChangeListenerList.remove(pcl);
    }

    public void addNodeChangeListener(NodeChangeListener ncl) {
        throw new UnsupportedOperationException("Children are not supported.");
    }

    public void removeNodeChangeListener(NodeChangeListener ncl) {
        throw new UnsupportedOperationException("Children are not supported.");
    }

    public void exportNode(OutputStream os) {
        throw new UnsupportedOperationException("exportNode is unsupported.");
    }

    public void exportSubtree(OutputStream os) {
        throw new UnsupportedOperationException("exportSubTree is unsupported.");
    }
}
