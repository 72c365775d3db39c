package com.norvatro.osgi.util.prefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.osgi.service.prefs.Preferences;

/**
 * Keeps serializable objects in OSGi preferences, as the byte array of their Java serialization.
 */
public class PreferencesHelper
{
    /**
     * Stores the object under the key; a null object removes the key, so reading it gives the
     * default again.
     */
    public static void putSerializedObject(Preferences preferences, String key, Serializable value) throws IOException
    {
        if (value == null)
        {
            preferences.remove(key);
            return;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        out.close();
        preferences.putByteArray(key, bytes.toByteArray());
    }

    /**
     * The object stored under the key by putSerializedObject, or def when the key holds nothing.
     */
    public static Object getDeserializedObject(Preferences preferences, String key, Object def) throws IOException,
        ClassNotFoundException
    {
        final byte[] bytes = preferences.getByteArray(key, null);
        if (bytes == null)
        {
            return def;
        }
        final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try
        {
            return in.readObject();
        }
        finally
        {
            in.close();
        }
    }
}
