/*
 * Caches property values computed in the background and answers with a default until they arrive.
 * getProperty returns a stored non-null value at once; otherwise it records the object-property
 * pair as pending, starts one loader thread for it and returns the processor's default. The loader
 * computes the value outside the lock, stores it under the lock, clears the pending mark, then
 * queues invalidate on the event dispatch thread, which forwards to the wrapped model. Both shared
 * collections are only touched while holding this instance's monitor.
 */
package com.norvatro.assistant.ui.lazy.impl;

import com.norvatro.assistant.ui.lazy.LazyPropertyModel;
import com.norvatro.assistant.ui.lazy.LazyPropertyProcessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.SwingUtilities;

public class LazyPropertyModelProcessor<ObjectType> implements LazyPropertyModel<ObjectType> {

    /**
     * Per object, the computed value for each processor. A null value counts as not loaded, so a
     * processor that yields null is loaded again on each later request.
     */
    private Map<ObjectType, Map<LazyPropertyProcessor<ObjectType, ? extends Object>, Object>> objects =
            new HashMap<ObjectType, Map<LazyPropertyProcessor<ObjectType,?>,Object>>();

    private final LazyPropertyModel<ObjectType> originalModel;

    /**
     * Pairs whose loader thread is still running. While a pair is present, further requests get
     * the default without starting a second thread.
     */
    private HashSet<ObjectPropertyTuple> pendingRequests = new HashSet<ObjectPropertyTuple>();


    public LazyPropertyModelProcessor(LazyPropertyModel<ObjectType> originalModel) {
        this.originalModel = originalModel;
    }


    public synchronized <PropertyType> PropertyType getProperty(ObjectType object,
                                                     LazyPropertyProcessor<ObjectType, PropertyType> property) {
        PropertyType propertyValue = getPropertyInternal(object, property);
        if(propertyValue != null) {
            return propertyValue;
        }

        final ObjectPropertyTuple tuple = new ObjectPropertyTuple(object, property);
        // markPending and isPending take no lock themselves and rely on this synchronized method
        // holding it.
        if(isPending(tuple)) {
            return property.getDefaultValue(object);
        }
        markPending(tuple);

        lazyLoad(tuple);

        return property.getDefaultValue(object);
    }

    private <PropertyType> PropertyType getPropertyInternal(ObjectType object,
                                                            LazyPropertyProcessor<ObjectType, PropertyType> property) {
        final Map<LazyPropertyProcessor<ObjectType, ? extends Object>, Object> map = objects.get(object);
        if(map != null) {
            Object propertyValue = map.get(property);
            if(propertyValue != null) {
                return (PropertyType) propertyValue;
            }
        }

        return null;
    }

    private void lazyLoad(final ObjectPropertyTuple tuple) {
        final Object propertyInternal = getPropertyInternal(tuple.object, tuple.property);
        if(propertyInternal == null) {
            final Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Runs outside the lock so a slow computation does not block getProperty
                        // on the dispatch thread.
                        final Object propertyValue = tuple.property.getProperty(tuple.object);
                        synchronized (LazyPropertyModelProcessor.this) {
                            Map<LazyPropertyProcessor<ObjectType, ? extends Object>, Object> map = objects.get(tuple.object);
                            if(map == null) {
                                map = new HashMap<LazyPropertyProcessor<ObjectType, ? extends Object>, Object>();
                                objects.put(tuple.object, map);
                            }

                            map.put(tuple.property, propertyValue);
                        }
                    } finally {
                        // Cleared in finally so a failing computation can be retried. If it
                        // throws, the exception ends the thread before anything is stored and
                        // before invalidate is queued.
                        unmarkPending(tuple);
                    }

                    // Set object dirty
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Runs on the event dispatch thread only after the value is stored and
                            // the pending mark is cleared, so any request it prompts finds the
                            // cached value.
                            invalidate(tuple.object);
                        }
                    });
                }
            }, "LazyPropertyLoaderThread-" + tuple.object + "-" + tuple.property);
            thread.start();
        }
    }


    public void invalidate(ObjectType object) {
        originalModel.invalidate(object);
    }





    private void markPending(final ObjectPropertyTuple tuple) {
        pendingRequests.add(tuple);
    }

    private boolean isPending(final ObjectPropertyTuple tuple) {
        return pendingRequests.contains(tuple);
    }

    /**
     * Synchronized because it is called from the loader thread, unlike its two siblings.
     */
    private synchronized void unmarkPending(ObjectPropertyTuple tuple) {
        pendingRequests.remove(tuple);
    }








    private class ObjectPropertyTuple {
        private LazyPropertyProcessor<ObjectType, ? extends Object> property;
        private ObjectType object;
        private int hashCode;

        private ObjectPropertyTuple(ObjectType object, LazyPropertyProcessor<ObjectType, ? extends Object> property) {
            this.object = object;
            this.property = property;
            hashCode = object.hashCode() * property.hashCode();
        }


        public ObjectType getObject() {
            return object;
        }

        public LazyPropertyProcessor<ObjectType, ? extends Object> getProperty() {
            return property;
        }


        public boolean equals(Object obj) {
            if(!(obj instanceof LazyPropertyModelProcessor.ObjectPropertyTuple)) {
                return false;
            }

            ObjectPropertyTuple other = (ObjectPropertyTuple) obj;
            if((object.equals(other.object)) && (property.equals(other.property))) {
                return true;
            }

            return false;
        }

        public int hashCode() {
            // Multiplies the two hashes, so hashes 3 and 5 give 15 whichever side they come from.
            // Equal pairs always get equal hashes.
            return object.hashCode() * property.hashCode();
        }
    }
}
