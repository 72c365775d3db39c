/*
 * Builds ServiceTrackers against the BundleContext, which is fetched from OsgiServiceRegistration
 * through ServiceLocator on every call. A filter string is parsed by that context and then passed
 * to the Filter overload. The trackers are returned unopened, so the caller must call open() to
 * start tracking and close() to release it.
 */
package com.norvatro.osgi.tracker;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.services.ServiceLocator;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class ServiceTrackerCreatorImpl implements ServiceTrackerCreator {

   public ServiceTracker createServiceTracker( String filter,
                                               ServiceTrackerCustomizer customizer ) throws InvalidSyntaxException {
      return createServiceTracker( getBundleContext().createFilter( filter ), customizer );
   }

   public ServiceTracker createServiceTracker( Filter filter,
                                               ServiceTrackerCustomizer customizer ) {
      return new ServiceTracker( getBundleContext(), filter, customizer );
   }

   public ServiceTracker createServiceTracker( ServiceReference reference,
                                               ServiceTrackerCustomizer customizer ) {
      return new ServiceTracker( getBundleContext(), reference, customizer );
   }

   public ServiceTracker createServiceTracker( Class service,
                                               ServiceTrackerCustomizer customizer ) {
      // Tracks by class name, so it matches services registered under that name, not subclasses or
      // other interfaces.
      return new ServiceTracker( getBundleContext(), service.getName(), customizer );
   }

   private BundleContext getBundleContext() {
      return ServiceLocator.getService( OsgiServiceRegistration.class ).getBundleContext();
   }
}
