/*
 * Keeps a live list of registered PropertiesProvider services through an OSGi service tracker
 * opened at construction. It runs every listed provider in turn against one domain object,
 * extension point identifier, properties group and save hook support. The tracker customizer adds
 * a provider as its service appears, and removes and releases it when the service goes away.
 */
package com.norvatro.ricli.components.properties.grid;

import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.tracker.ServiceTrackerCreator;
import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.api.PropertiesProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;
import com.norvatro.services.ServiceLocator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Bundles up invokers to all registered {@link PropertiesProvider}s.
 */
public class PropertiesProviderTracker {

  /**
   * A copy-on-write list lets invokeProviders iterate while the tracker adds or removes providers
   * without a ConcurrentModificationException.
   */
  private final List<PropertiesProvider> providers = new CopyOnWriteArrayList<PropertiesProvider>();
  private final Customizer customizer = new Customizer();
  private ServiceTracker tracker;

  public PropertiesProviderTracker() {
    init();
  }

  private void init() {
    tracker = ServiceLocator.getService(ServiceTrackerCreator.class).createServiceTracker(PropertiesProvider.class, customizer);
    // No provider reaches the list until the tracker is opened here.
    tracker.open();
  }

  public void invokeProviders(IDomainObject data, String identifier, PropertiesGroup propertiesGroup, SaveHookSupport saveHookSupport) {
    for (PropertiesProvider candidate : providers) {
      candidate.provideProperties(data, identifier, propertiesGroup, saveHookSupport);
    }
  }

  private class Customizer implements ServiceTrackerCustomizer {

    @Override
    public Object addingService(ServiceReference reference) {
      // The service is fetched through the registering bundle's context, and removedService ungets
      // it through that same context.
      PropertiesProvider candidate = (PropertiesProvider) reference.getBundle().getBundleContext().getService(reference);
      providers.add(candidate);
      return candidate;
    }

    @Override
    public void modifiedService(ServiceReference reference, Object service) {
    }

    @Override
    public void removedService(ServiceReference reference, Object service) {
      providers.remove(service);
      reference.getBundle().getBundleContext().ungetService(reference);
    }

  }

}
