/*
 * Boots an embedded Apache Felix framework with two in-process activators, then gives the
 * application one entry point for registering and looking up OSGi services, changing the start
 * level and hearing about installed bundles. start must run first: it loads osgi.properties from
 * the classpath, clears the osgi-cache directory, starts Felix and attaches a bundle listener.
 * Every other method reaches the framework through the felix field that start sets. Trackers made
 * through the launcher are kept so that stop can close them before the framework shuts down, and
 * bundle INSTALLED events are forwarded to the registered BundleInstallationListeners.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.KeyValuePair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.felix.framework.Felix;
import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.startlevel.StartLevel;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Felix implementation of the OSGI launcher.
 */
public class FelixOsgiLauncher implements OsgiLauncher {

    /**
     * Package-visible and static, so the nested StartLevelListener logs through it as well.
     */
    static final Logger logger = Logger.getLogger(FelixOsgiLauncher.class);
    /**
     * Set by start; getBundleContext and everything built on it depend on it.
     */
    private Felix felix;
    /**
     * Every tracker opened by createServiceTracker; stop closes all of them, and they are never
     * removed one by one.
     */
    private List<ServiceTracker> serviceTrackers = new ArrayList<ServiceTracker>();
    @SuppressWarnings("unused")
	private RemoteBundleActivator remoteBundleActivator;
    /**
     * Iterated by fireBundleInstalled on whichever thread delivers bundle events.
     */
    private List<BundleInstallationListener> bundleInstallationListeners = new ArrayList<BundleInstallationListener>();


    public void start() {
        logger.info("Starting OSGI implementation Felix....");
        // Set before the framework starts and removed again in stop once the framework is
        // uninstalled.
        System.setProperty("org.knopflerfish.soap.remotefw.server", "false");
        System.setProperty("org.knopflerfish.soap.remotefw.client", "true");
        Properties p = new Properties();
        try {
            InputStream propertiesStream = null;
            try {
                // Resolved relative to this class's package, i.e.
                // com/norvatro/assistant/osgi/osgi.properties on the classpath.
                propertiesStream = this.getClass().getResourceAsStream("osgi.properties");
                p.load(propertiesStream);
            } finally {
                propertiesStream.close();
            }
        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }

        // The cache is wiped on every start, so Felix begins with no previously installed bundles.
        // If the delete fails, the stack trace is printed and startup continues.
        File cache = new File(AssistantDirectoryHelper.getAssistantDir(), "osgi-cache");
        if (cache.exists()) {
            try {
                FileUtils.deleteDirectory(cache);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Points Felix's profile cache at the directory that was just cleared.
        p.put("felix.cache.profiledir", cache.getAbsolutePath());

        List<BundleActivator> activators = new ArrayList<BundleActivator>();
        activators.add(new AssistantBundleActivator());
        remoteBundleActivator = new RemoteBundleActivator();
        activators.add(remoteBundleActivator);
        // The activators are passed to Felix and run as part of the system bundle, so both start
        // inside felix.start().
        felix = new Felix(p, activators);
        try {
            felix.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Added only after felix.start() returns, so bundles installed during startup are not
        // forwarded to listeners.
        felix.getBundleContext().addBundleListener(new BundleInstalledListener());
        logger.info("OSGI implementation Felix started....");
    }

    public void stop() {
        logger.info("Stopping OSGI implementation Felix....");
        // Trackers are closed while the bundle context is still valid, before the framework stops.
        for (ServiceTracker st : serviceTrackers) {
            st.close();
        }
        try {
            felix.stop();
            // Polls every 250 ms until the framework reports UNINSTALLED. An interrupt aborts with
            // RuntimeException and skips the system-property cleanup.
            while (felix.getState() != Bundle.UNINSTALLED) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    throw new RuntimeException("Failed to shutdown Felix.", e);
                }
            }
            System.getProperties().remove("org.knopflerfish.soap.remotefw.server");
            System.getProperties().remove("org.knopflerfish.soap.remotefw.client");
        } catch (BundleException e) {
            logger.error("Error stopping bundles.", e);
        }
        logger.info("OSGI implementation Felix stopped....");
    }


    public BundleContext getBundleContext() {
        return felix.getBundleContext();
    }

    /**
     * Blocks until the framework reports STARTLEVEL_CHANGED. The listener is registered before the
     * change is requested so the event cannot be missed, and its finished flag covers an event
     * that arrives before waitForFinish.
     */
    public void setStartLevel(int level) {
        BundleContext context = getBundleContext();
        StartLevelListener slListener = new StartLevelListener();

        context.addFrameworkListener(slListener);
        logger.debug("Setting start level to: " + level);
        ServiceReference startLevelRef = context.getServiceReference(StartLevel.class.getName());
        StartLevel sl = (StartLevel) context.getService(startLevelRef);
        sl.setStartLevel(level);
        context.ungetService(startLevelRef);
        slListener.waitForFinish();
        context.removeFrameworkListener(slListener);
        logger.debug("Reached start level: " + level);
    }

    /**
     * Copies the pairs into a Hashtable, so a later pair with the same key overwrites an earlier
     * one, and a null key or value throws NullPointerException.
     */
    public <T> ServiceRegistration registerService(Class<T> serviceClass, T service, KeyValuePair<String, ?>... properties) {
        Dictionary<String, Object> d = new Hashtable<String, Object>();
        for (KeyValuePair<String, ?> property : properties) {
            d.put(property.getKey(), property.getValue());
        }
        return registerService(serviceClass, service, d);
    }

    public <T> ServiceRegistration registerService(Class<T> serviceClass, T service, Dictionary<String, ?> properties) {
        return getBundleContext().registerService(serviceClass.getName(), service, properties);
    }

    public ServiceTracker createServiceTracker(Class<?> clazz) {
        return createServiceTracker(clazz, null);
    }

    /**
     * Fetches the implementation from the application's ServiceLocator and publishes it under the
     * class name; the empty varargs give an empty property table.
     */
    public <T> ServiceRegistration registerServiceFromLocator(Class<T> serviceClass) {
        return registerService(serviceClass, ServiceLocator.getService(serviceClass));
    }

    /**
     * The tracker is already open when it is returned, and it is kept so that stop can close it.
     */
    public ServiceTracker createServiceTracker(Class<?> clazz, ServiceTrackerCustomizer customizer) {
        ServiceTracker st = new ServiceTracker(getBundleContext(), clazz.getName(), customizer);
        st.open();
        serviceTrackers.add(st);
        return st;
    }

    public void addBundleInstallationListener(BundleInstallationListener listener) {
        bundleInstallationListeners.add(listener);
    }

    public void removeBundleInstallationListener(BundleInstallationListener listener) {
        bundleInstallationListeners.remove(listener);
    }

    private void fireBundleInstalled(List<Bundle> bundles) {
        // Listeners receive a fresh copy rather than the caller's list.
        List<Bundle> bundles2 = new ArrayList<Bundle>(bundles);
        for (BundleInstallationListener l : bundleInstallationListeners) {
            l.bundleInstalled(bundles2);
        }
    }

    /**
     * The null filter matches every service registered under the class name. When there are none,
     * the result is an empty immutable list, and references whose service comes back null are
     * skipped.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getServices(Class<T> clazz) {
        try {
            ServiceReference serviceReferences[] = getBundleContext().getServiceReferences(clazz.getName(), null);
            if (serviceReferences == null) {
                return Collections.emptyList();
            } else {
                List<T> result = new ArrayList<T>();
                for (ServiceReference serviceReference : serviceReferences) {
                    T service = (T) getBundleContext().getService(serviceReference);
                    if (service != null) {
                        result.add(service);
                    }
                }
                return result;
            }
        } catch (InvalidSyntaxException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * One-shot signal, created anew for each setStartLevel call.
     */
    private static final class StartLevelListener implements FrameworkListener {

        private boolean finished = false;

        public synchronized void frameworkEvent(FrameworkEvent evt) {
            if (evt.getType() == FrameworkEvent.STARTLEVEL_CHANGED) {
                finished = true;
                notify();
            }
        }

        public synchronized void waitForFinish() {
            // Waits at most once. An interrupt is logged and the method returns early.
            if (!finished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    logger.warn("Wait for finish interrupted", e);
                }
            }
        }
    }

    private final class BundleInstalledListener implements BundleListener {
        public void bundleChanged(BundleEvent evt) {
            // Only INSTALLED events are forwarded, each as a single-element list.
            if (evt.getType() == BundleEvent.INSTALLED) {
                fireBundleInstalled(Collections.singletonList(evt.getBundle()));
            }
        }
    }
}
