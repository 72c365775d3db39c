/*
 * Adapts a platform BundleLocator to the AssistantBundleLocator interface. The locator is obtained
 * from the service locator's BundleLocatorFactory, using the servlet context and a fixed deploy
 * path, and both bundle lookups delegate straight to it.
 */
package com.norvatro.plugins.assistant.osgi;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.bundle.BundleLocator;
import com.norvatro.osgi.bundle.BundleLocatorFactory;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

public class AssistantBundleLocatorImpl implements AssistantBundleLocator {
    /**
     * Deploy path passed to the factory together with the servlet context.
     */
    private static final String BASE_DEPLOY_PATH = "/aws/osgi/";

    private BundleLocator locator;

    /**
     * Takes the servlet context of the hosting application.
     *
     * @param servletContext The servlet context.
     */
    public AssistantBundleLocatorImpl(ServletContext servletContext) {
        try {
            // Any failure while looking up the factory or creating the locator is rethrown
            // unchecked, so no instance is built when that call throws.
            locator = ServiceLocator.getService(BundleLocatorFactory.class).createBundleLocator(servletContext, BASE_DEPLOY_PATH);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Map<Integer, List<BundleBean>> getBundles() throws IOException {
        return locator.getBundles();
    }

    public InputStream getBundle(BundleBean bundle) throws IOException {
        return locator.getBundleContents(bundle);
    }
}
