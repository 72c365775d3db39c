package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.services.data.IData;

import java.util.Locale;

/**
 * The properties of {@link ObjectViewProperties}, bound to a single {@link ObjectView}.
 *
 */
public interface ObjectViewPropertiesWithView {

    /**
     * Same as ObjectViewProperties.setProperty with the bound view; changes still need
     * ObjectViewProperties.update() to be flushed.
     */
    public void setProperty(String property, IData value);

    /**
     * Returns the property value as an object
     */
    public Object getProperty(String property);

    /**
     * Returns the property value as an object in a specific locale
     */
    public Object getProperty(String property, Locale locale);

    /**
     * A convenience method for getting the property as long
     */
    long getLong(String property);

    /**
     * A convenience method for getting the property as int
     */
    int getInt(String property);

    /**
     * A convenience method for getting the property as a bit mask
     */
    long getBitMask(String property);

}
