/*
 * On bundle start, tracks the Locations service and registers a DefaultLoginPaneCustomizer as the
 * LoginPaneCustomizer service.
 */
package com.norvatro.workplace.gui.customization.impl;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.ricli.login.customization.LoginPaneCustomizer;
import com.norvatro.services.api.Locations;

/**
 * Activator for this bundle
 *
 */
public class Activator extends AbstractLicenseAwareBundleActivator {

    @Override
    public void doStart() throws Exception {
        // The registered customizer looks up Locations each time it builds a logo.
        trackService(Locations.class);
        registerService(LoginPaneCustomizer.class, new DefaultLoginPaneCustomizer());
    }
}
