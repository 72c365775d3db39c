/*
 * Computes one property of an object, plus a default to use until it is ready.
 */
package com.norvatro.assistant.ui.lazy;

public interface LazyPropertyProcessor<ObjectType, PropertyType> {
    public PropertyType getProperty(ObjectType object);

    public PropertyType getDefaultValue(ObjectType object);
}
