package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.services.data.DataType;

/**
 * Represents the key of an ObjectProperty
 */
public interface IObjectPropertyKey {

    /**
     * ObjectProperty rejects data whose DataType differs from this value.
     */
    public DataType getDataType();
}
