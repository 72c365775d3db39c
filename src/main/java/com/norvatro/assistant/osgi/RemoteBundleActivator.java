/*
 * When the framework starts, builds a RemoteBundleLoaderService bound to the framework's
 * BundleContext and puts it in the application's ServiceLocator, so code outside OSGi can later
 * trigger remote bundle installation. Stopping only clears the stored context; the locator entry
 * stays in place.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.services.ServiceLocator;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This bundle activator creates an instance of {@link RemoteBundleLoaderService} service.
 */
public class RemoteBundleActivator implements BundleActivator {

    private BundleContext context;
	private static final Logger logger = Logger.getLogger(RemoteBundleActivator.class);

    /* (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        this.context = context;
        ServiceLocator.getInstance().loadService(RemoteBundleLoaderService.class, new RemoteBundleLoaderService(context));
    }

    /* (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        this.context = null;
    }
}
