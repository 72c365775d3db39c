/*
 * Concurrent key-to-image cache that holds its values through soft references.
 */
package com.norvatro.echo.app.util.image;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import nextapp.echo.app.ImageReference;

public class ImageReferenceCache<K, T extends ImageReference> {
    private ConcurrentHashMap<K, SoftReference<T>> store = new ConcurrentHashMap<>();

    public T get(K key) {
        SoftReference<T> ref = store.get(key);
        if (ref == null) {
            return null;
        }
        // Returns null both for unknown keys and for entries whose image was already collected;
        // such stale entries stay in the map.
        return ref.get();
    }

    public void set(K key, T imageRef) {
        store.put(key, new SoftReference<>(imageRef));
    }

    public void remove(K key) {
        store.remove(key);
    }
}
