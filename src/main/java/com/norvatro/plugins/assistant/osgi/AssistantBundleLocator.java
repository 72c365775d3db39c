package com.norvatro.plugins.assistant.osgi;

import com.norvatro.osgi.beans.BundleBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Supplies the bundles an assistant can load: getBundles returns lists grouped under integer keys,
 * and getBundle opens one bundle's contents.
 */
public interface AssistantBundleLocator {
    /**
     * Obtains the available bundles.
     *
     * @return A map of bundle lists, keyed by an integer.
     * @throws IOException If there is an error accessing the bundles.
     */
    Map<Integer, List<BundleBean>> getBundles() throws IOException;

    /**
     * Obtains the bundle contents as an input stream.
     *
     * @param bundle The bundle object that is being loaded.
     * @return An InputStream over the bundle contents.
     * @throws IOException If the bundle cannot be obtained as an input stream.
     */
    InputStream getBundle(BundleBean bundle) throws IOException;
}
