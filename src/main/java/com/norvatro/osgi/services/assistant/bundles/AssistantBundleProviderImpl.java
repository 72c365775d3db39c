/*
 * Serves assistant bundles from the AssistantBundleLocator found through ServiceLocator. A single
 * bundle is fetched by delegating to the locator. The listing takes all bundles grouped by integer
 * key. When a matcher provider is registered and properties are given, it filters each group by
 * license and then by match query before converting beans to string arrays. Failures are logged
 * and rethrown as RuntimeException.
 */
package com.norvatro.osgi.services.assistant.bundles;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.beans.BundleBeanFactory;
import com.norvatro.osgi.bundle.AssistantBundleMatcher;
import com.norvatro.osgi.bundle.AssistantBundleMatcherProvider;
import com.norvatro.osgi.bundle.BundleBeanLicenseSelector;
import com.norvatro.osgi.bundle.BundleMatchException;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.assistant.bundles.api.AssistantBundleProvider;
import com.norvatro.plugins.assistant.osgi.AssistantBundleLocator;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AssistantBundleProviderImpl implements AssistantBundleProvider {

    static Logger logger = Logger.getLogger(AssistantBundleProviderImpl.class);

    public InputStream getOsgiBundle(BundleBean bundle) throws IOException {
        AssistantBundleLocator bundleLocator = ServiceLocator.getService(AssistantBundleLocator.class);
        return bundleLocator.getBundle(bundle);
    }

    /**
     * The string array is turned into a BundleBean by the factory and then fetched through the
     * same locator path.
     */
    public InputStream getOsgiBundle(String[] bundle) throws IOException {
        BundleBean bundleBean = new BundleBeanFactory().createBundleBean(bundle);
        return getOsgiBundle(bundleBean);
    }

    public Map<Integer, List<String[]>> getOsgiBundles(Map<String, String> properties) throws IOException {
        try {
            BundleBeanFactory factory = new BundleBeanFactory();
            Map<Integer, Collection<BundleBean>> allBundles = new HashMap<Integer, Collection<BundleBean>>(
                    ServiceLocator.getService(AssistantBundleLocator.class).getBundles());
            OsgiServiceRegistration serviceReg = ServiceLocator.getService(OsgiServiceRegistration.class);
            List<AssistantBundleMatcherProvider> matchers = serviceReg.getServices(AssistantBundleMatcherProvider.class);
            // With no registered matcher provider or null properties, both filters are skipped, so
            // every bundle from the locator is returned.
            if (!matchers.isEmpty() && properties != null) {
                try {
                    // Only the first provider in the list returned by getServices is used.
                    AssistantBundleMatcher matcher = matchers.get(0).createMatcher(properties);
                    BundleBeanMatcherSelector assistantMatchQuerySelector = new BundleBeanMatcherSelector(matcher);
                    BundleBeanLicenseSelector licenseSelector = new BundleBeanLicenseSelector();

                    HashMap<Integer,Collection<BundleBean>> result = new HashMap<Integer, Collection<BundleBean>>();
                    for (Map.Entry<Integer, Collection<BundleBean>> entry : allBundles.entrySet()) {
                        // Each group is filtered in a new ArrayList, so the locator's collections
                        // are not the ones being filtered.
                        List<BundleBean> bb = new ArrayList<BundleBean>(entry.getValue());
                        // Each group goes through the license selector first and then through the
                        // match-query selector.
                        CollectionsUtil.<BundleBean>filterCollection(bb, licenseSelector);
                        CollectionsUtil.<BundleBean>filterCollection(bb, assistantMatchQuerySelector);
                        result.put(entry.getKey(),bb);
                    }
                    allBundles = result;
                } catch (BundleMatchException e) {
                    logger.error(e.getMessage(),e);
                    throw new RuntimeException(e.getMessage(),e);
                }
            }
            // Converts the beans back into string-array form under the same integer keys.
            return (factory.convertBundleMap(allBundles));
        } catch(Exception e){
            logger.error(e.getMessage(),e);
            throw new RuntimeException(e.getMessage(),e);
        }
    }

    /**
     * Adapts the matcher to ItemSelector; a bundle without a match query is always kept.
     */
    private class BundleBeanMatcherSelector implements ItemSelector<BundleBean> {
        private final AssistantBundleMatcher matcher;

        public BundleBeanMatcherSelector(AssistantBundleMatcher matcher) {
            this.matcher = matcher;
        }

        public boolean match(BundleBean bundle){
            try{
                String query = bundle.getAssistantMatchQuery();
                // A bundle whose query is null or "" passes unchecked; one with os:Linux passes
                // only when the properties contain os=Linux.
                if (query == null || "".equals(query)) {
                    return true;
                }else{
                    return matcher.matches(bundle);
                }
            } catch (BundleMatchException e) {
                AssistantBundleProviderImpl.logger.error(e.getMessage(),e);
                throw new RuntimeException(e.getMessage(),e);
            }
        }
    }
}
