/*
 * Fetches an object's property via a processor and invalidates objects whose state changed.
 */
package com.norvatro.assistant.ui.lazy;

public interface LazyPropertyModel<ObjectType> {

    public <PropertyType> PropertyType getProperty(ObjectType object, LazyPropertyProcessor<ObjectType, PropertyType> property);

    public void invalidate(ObjectType object);
}
