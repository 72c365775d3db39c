/*
 * Creates OSGi ServiceTrackers that select services by a filter string, a parsed Filter, a single
 * ServiceReference or a service class. Each variant takes a customizer that receives tracking
 * events.
 */
package com.norvatro.osgi.tracker;

import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public interface ServiceTrackerCreator {
   /**
    * Throws InvalidSyntaxException when the filter string cannot be parsed.
    */
   ServiceTracker createServiceTracker( String filter,
                                        ServiceTrackerCustomizer customizer ) throws InvalidSyntaxException;

   ServiceTracker createServiceTracker( Filter filter,
                                        ServiceTrackerCustomizer customizer );

   ServiceTracker createServiceTracker( ServiceReference reference,
                                        ServiceTrackerCustomizer customizer );

   ServiceTracker createServiceTracker( Class service,
                                        ServiceTrackerCustomizer customizer );
}
