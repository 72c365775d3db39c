package com.norvatro.assistant.osgi;

import java.util.List;

import org.osgi.framework.Bundle;

/**
 * Listener that gets called when new bundles are installed.
 */
public interface BundleInstallationListener {
    /**
     * Called when new bundles are ready for installation in the framework
     *
     * @param bundles the bundles ready for installation
     */
    void bundleInstalled(List<Bundle> bundles);
}
