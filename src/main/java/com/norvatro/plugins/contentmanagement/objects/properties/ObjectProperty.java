/*
 * Pairs an enum key with its data, and the constructor ensures that the key's declared DataType
 * matches the data's type; neither field is reassigned after construction.
 */
package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.services.data.IData;

/**
 * ObjectProperty holds the data of a property
 */
public class ObjectProperty<KeyType extends Enum & IObjectPropertyKey> {
    private KeyType key;
    private IData   data;

    public ObjectProperty(KeyType key, IData data) {
        // Uses != on the two DataType values, so they must be the same instance; a null key or
        // null data throws NullPointerException here.
        if (key.getDataType() != data.getDataType()) {
            throw new IllegalStateException("The defined DataType in the key is not the same as the type in the given IData.");
        }

        this.key = key;
        this.data = data;
    }

    public KeyType getKey() {
        return key;
    }

    public IData getData() {
        return data;
    }
}
