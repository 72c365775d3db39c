/*
 * Bundle activator that, on start, begins tracking the WorkplaceServer service and registers two
 * extension providers, one for classic Office and one for Office 2007.
 */
package com.norvatro.assistant.mso;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.services.OsgiServiceLocator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractBundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The providers look up the server through this tracker at call time, so without it their
        // URL methods throw IllegalStateException.
        OsgiServiceLocator.getInstance().loadServiceTracker(createTracker(WorkplaceServer.class), WorkplaceServer.class);
        registerService(ApplicationExtensionProvider.class, new ClassicOfficeExtensionProvider());
        registerService(ApplicationExtensionProvider.class, new Office2007ExtensionProvider());
    }
}
