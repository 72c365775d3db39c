/*
 * Connects the OSGi service registry to a MergeProcessor. A ServiceTracker, opened in the
 * constructor, follows MergeInstructionProvider services whose container-ID property equals the
 * given identifier. When a provider appears, its instructions are fetched from the callback and
 * merged under the provider object as identifier. When it goes away, those items are removed.
 * dispose closes the tracker.
 */
package com.norvatro.extension.item.merge.osgi;

import com.norvatro.extension.item.merge.MergeInstruction;
import com.norvatro.extension.item.merge.MergeProcessor;

import java.util.List;

import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Wraps a {@link MergeProcessor}, allowing for automatic merge processing of {@link MergeInstructionProvider}.
 */
public class OSGiMergeProcessor<T>
{
    
    public OSGiMergeProcessor(String containerIdentifier, OSGiMergeCallback callback, MergeProcessor<T> processor)
    {
        identifier = containerIdentifier;
        this.callback = callback;
        this.processor = processor;
        try {
            // The customizer is a field initializer, so it is already set when this runs.
            tracker = new ServiceTracker(callback.getBundleContext(), createFilter(), customizer);
            // Opening calls addingService for providers already registered, so their items are
            // merged before the constructor returns.
            tracker.open(true);
        }
        catch (InvalidSyntaxException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    private Filter createFilter()
        throws InvalidSyntaxException
    {
        // For identifier "main" this matches services of the provider interface whose ID property
        // is exactly "main".
        return callback.getBundleContext()
                .createFilter("(&(objectClass=" + MergeInstructionProvider.class.getName() + ")(" + MergeInstructionProvider.ID_PROPERTY_NAME
                              + "=" + identifier + "))");
    }
    
    /** Call to clean up internal resources, e.g. the service tracker. */
    public void dispose()
    {
        // Closing calls removedService for each tracked provider, removing all merged items.
        tracker.close();
    }
    
    private final String identifier;
    private final OSGiMergeCallback callback;
    private final ServiceTracker tracker;
    private final MergeProcessor<T> processor;
    
    private final ServiceTrackerCustomizer customizer = new ServiceTrackerCustomizer()
    {
        
        @Override
        public Object addingService(ServiceReference reference)
        {
            // The provider object is the key the instructions are stored under, so removedService
            // can find them.
            Object service = reference.getBundle().getBundleContext().getService(reference);
            List<MergeInstruction> instructions = callback.getMergeInstructions((MergeInstructionProvider) service);
            processor.addMergeInstructions(service, instructions);
            return service;
        }
        
        @Override
        public void modifiedService(ServiceReference reference, Object service)
        {}
        
        @Override
        public void removedService(ServiceReference reference, Object service)
        {
            processor.removeMergeInstructions(service);
            // Releases the service obtained in addingService through the same bundle context.
            reference.getBundle().getBundleContext().ungetService(reference);
        }
        
    };
}
