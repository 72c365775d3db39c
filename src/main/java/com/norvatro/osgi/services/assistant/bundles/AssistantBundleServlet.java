/*
 * HTTP GET endpoint that builds a BundleBean from the symbolic-name and optional version
 * parameters. It asks each tracked AssistantBundleProvider in turn for the bundle's contents and
 * streams the first non-null result. It answers 404 when no provider supplies the bundle.
 */
package com.norvatro.osgi.services.assistant.bundles;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.services.assistant.bundles.api.AssistantBundleProvider;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;
import org.osgi.util.tracker.ServiceTracker;

public class AssistantBundleServlet extends HttpServlet {

    private final BundleContext bundleContext;
    private final ServiceTracker providers;

    public AssistantBundleServlet(BundleContext context, ServiceTracker assistantBundleProviders) {
        this.bundleContext = context;
        this.providers = assistantBundleProviders;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String symbolicName = req.getParameter("symbolic-name");
        String versionParam = req.getParameter("version");

        BundleBean bundle = new BundleBean();
        bundle.setSymbolicName(symbolicName);
        // Without a version parameter the bean's version is left unset; a malformed version string
        // makes the OSGi Version constructor throw IllegalArgumentException.
        if (versionParam != null) {
            bundle.setVersion(new Version(versionParam));
        }

        ServiceReference[] serviceReferences = providers.getServiceReferences();
        // the tracker returns null when no providers are tracked
        if (serviceReferences != null) {
            for (ServiceReference serviceReference : serviceReferences) {
                // The service is taken through the servlet's own bundle context, so each get is
                // balanced by the ungetService in the finally block, even after serving or on an
                // exception.
                AssistantBundleProvider assistantBundleProvider = (AssistantBundleProvider) bundleContext.getService(serviceReference);
                if (assistantBundleProvider == null) {
                    continue;
                }
                try {
                    InputStream bundleContents = assistantBundleProvider.getOsgiBundle(bundle);
                    if (bundleContents != null) {
                        serveBundle(req, resp, bundleContents);
                        return;
                    }
                } finally {
                    bundleContext.ungetService(serviceReference);
                }
            }
        }
        // Reached when no providers are tracked, every service was null, or none returned
        // contents.
        resp.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    private void serveBundle(HttpServletRequest req, HttpServletResponse resp, InputStream bundleContents) throws IOException {
        try {
            IOUtils.copy(bundleContents, resp.getOutputStream());
        } finally {
            // The bundle stream is closed even if copying fails; the response stream is left open
            // for the container.
            IOUtils.closeQuietly(bundleContents);
        }
    }


}
