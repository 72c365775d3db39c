/*
 * Source that BundleCache.synchronizeCache copies from: getAll lists the wanted bundles per run
 * level, and getContents streams each one the store lacks.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.osgi.beans.BundleBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.SortedMap;

public interface BundleProvider {

    SortedMap<Integer, List<BundleBean>> getAll();

    InputStream getContents(int runLevel, BundleBean bundle) throws IOException;
}
