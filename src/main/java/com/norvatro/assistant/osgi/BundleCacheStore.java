/*
 * Storage behind BundleCache, keyed by run level and BundleBean. getAll gives the stored bundles
 * as a map sorted by run level, and synchronization compares it against a BundleProvider.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.osgi.beans.BundleBean;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.SortedMap;

public interface BundleCacheStore {

    SortedMap<Integer, List<BundleBean>> getAll();

    InputStream getContents(int runLevel, BundleBean bundle) throws BundleCacheException;

    void remove(int runLevel, BundleBean bundle) throws BundleCacheException;

    /**
     * Called from BundleCache's copy threads, up to two at once.
     */
    void put(int runLevel, BundleBean bundle, InputStream contents) throws BundleCacheException;

    URL getPath(int runLevel, BundleBean bundle) throws BundleCacheException;
}
