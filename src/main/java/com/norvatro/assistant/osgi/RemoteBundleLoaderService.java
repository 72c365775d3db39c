/*
 * Installs the server's bundles into the running framework. loadRemoteBundles sets the start level
 * that newly installed bundles receive, then syncs the shared BundleCache with a
 * RemoteBundleProvider and installs every cached jar by reference at its run level, starting each
 * one.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.services.ServiceLocator;

import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.startlevel.StartLevel;

public class RemoteBundleLoaderService {
    private static final Logger logger = Logger.getLogger(RemoteBundleLoaderService.class);

	private final BundleContext context;
    
    public RemoteBundleLoaderService(BundleContext context) {
		this.context = context;
	}

	public void loadRemoteBundles() {
        ServiceReference startLevelRef = context.getServiceReference(StartLevel.class.getName());
        StartLevel sl = (StartLevel) context.getService(startLevelRef);
        // Applies to bundles installed after this point; addBundle then overrides it for each
        // remote bundle with that bundle's own run level.
        sl.setInitialBundleStartLevel(2);
        context.ungetService(startLevelRef);
        installRemotes();
	}


	private void installRemotes() {
        BundleProvider provider = new RemoteBundleProvider();
        BundleCache bundleCache = ServiceLocator.getService(BundleCache.class);
        bundleCache.synchronizeCache(provider);
        SortedMap<Integer, List<BundleBean>> allBundles = bundleCache.getAll();
        Set<Integer> runLevels = allBundles.keySet();
        // Run levels are visited in ascending order because the keys come from a SortedMap.
        for (Integer runLevel : runLevels) {
            List<BundleBean> bundles = allBundles.get(runLevel);
            for (BundleBean bundle : bundles) {
                String identity = bundle.getSymbolicName();
                if (bundle.getVersion() != null) {
                    identity += "/" + bundle.getVersion().toString();
                }
                try {
                    URL path = bundleCache.getPath(runLevel, bundle);
                    // The "reference:" prefix makes the framework use the cached file in place
                    // instead of copying it into its own cache.
                    String refPath = "reference:" +  path.toExternalForm();
                    addBundle(identity, refPath, runLevel);
                } catch (Exception e) {
                    logger.error("Error while installing bundle: " + identity, e);
                }
            }
        }
	}

    private Bundle addBundle(String name, String path, int level) throws BundleException {
        logger.info("Adding bundle: " + name);
        Bundle installBundle = context.installBundle(path);
        ServiceReference startLevelRef = context.getServiceReference(StartLevel.class.getName());
        try {
            StartLevel sl = (StartLevel) context.getService(startLevelRef);
            sl.setBundleStartLevel(installBundle, level);
            // start marks the bundle for activation; whether it becomes active now depends on how
            // level compares with the framework's current start level.
            installBundle.start();
        } finally {
            // The StartLevel service is released even if start throws; the bundle stays installed
            // in that case.
            context.ungetService(startLevelRef);
        }
        return installBundle;
    }

}
