/*
 * Keeps a local BundleCacheStore in line with a BundleProvider, with bundles grouped by run level.
 * synchronizeCache computes two differences between the provider's and the store's maps: bundles
 * that only the store has are removed one by one on the calling thread. Bundles that only the
 * provider has are then copied in on a pool of two threads. Failures on single bundles are logged
 * and do not stop the rest.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.osgi.beans.BundleBean;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class BundleCache {

    private static final Logger logger = Logger.getLogger(BundleCache.class);

    /**
     * All reads and writes go through this store, including from the copy threads in storeBundles.
     */
    private final BundleCacheStore store;

    public BundleCache(BundleCacheStore store) {
        this.store = store;
    }

    public SortedMap<Integer, List<BundleBean>> getAll() {
        return store.getAll();
    }

    public InputStream getContents(Integer runLevel, BundleBean bundle) throws BundleCacheException {
        return store.getContents(runLevel, bundle);
    }

    public URL getPath(int runLevel, BundleBean bundle) throws BundleCacheException {
        return store.getPath(runLevel, bundle);
    }

    /**
     * Example: with provider {1:[a,b]} and store {1:[b,c], 2:[d]}, c and d are removed and then a
     * is fetched from the provider and stored.
     */
    public void synchronizeCache(final BundleProvider provider) {
        SortedMap<Integer, List<BundleBean>> allProviderBundles = provider.getAll();
        SortedMap<Integer, List<BundleBean>> allStoreBundles = store.getAll();

        Map<Integer, List<BundleBean>> bundlesToRemove = removeAll(allProviderBundles, allStoreBundles);
        Map<Integer, List<BundleBean>> bundlesToAdd = removeAll(allStoreBundles, allProviderBundles);

        removeBundles(bundlesToRemove);
        storeBundles(provider, bundlesToAdd);
    }

    private void storeBundles(final BundleProvider provider, Map<Integer, List<BundleBean>> bundlesToAdd) {
        // Two worker threads, so at most two bundles are fetched and stored at once.
        ExecutorService threadPool = Executors.newFixedThreadPool(2);
        for (final Integer runLevel : bundlesToAdd.keySet()) {
            List<BundleBean> bundles = bundlesToAdd.get(runLevel);
            for (final BundleBean bundle : bundles) {
                threadPool.submit(new Runnable() {
                    public void run() {
                        try {
                            store.put(runLevel, bundle, provider.getContents(runLevel, bundle));
                        } catch (Exception e) {
                            logger.error(e, e);
                        }
                    }
                });
            }
        }

        threadPool.shutdown();
        try {
            // Waits at most 3600 seconds for the queued copies to finish.
            threadPool.awaitTermination(3600L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            logger.warn(e, e);
        }
    }

    private void removeBundles(Map<Integer, List<BundleBean>> bundlesToRemove) {
        for (Integer runLevel : bundlesToRemove.keySet()) {
            List<BundleBean> bundles = bundlesToRemove.get(runLevel);
            for (BundleBean bundle : bundles) {
                try {
                    store.remove(runLevel, bundle);
                } catch (BundleCacheException e) {
                    logger.error(e, e);
                }
            }
        }
    }

    /**
     * Returns, per run level of mapB, the bundles of mapB that are not in mapA, compared with
     * equals. Levels whose difference is empty are left out, so an empty map means nothing differs
     * in that direction.
     */
    private Map<Integer, List<BundleBean>> removeAll(Map<Integer, List<BundleBean>> mapA, Map<Integer, List<BundleBean>> mapB) {
        Map<Integer, List<BundleBean>> result = new HashMap<Integer, List<BundleBean>>();
        for (Integer runLevel : mapB.keySet()) {
            List<BundleBean> mapBBundles = mapB.get(runLevel);
            List<BundleBean> mapABundles = mapA.get(runLevel);

            ArrayList<BundleBean> temp = new ArrayList<BundleBean>();
            if (mapBBundles != null) {
                temp.addAll(mapBBundles);
            }

            if (mapABundles != null) {
                temp.removeAll(mapABundles);
            }

            if (!temp.isEmpty()) {
                result.put(runLevel, temp);
            }
        }
        return result;
    }
}
