/*
 * Fixes one view so callers can read and set properties by name alone; each method forwards to the
 * wrapped properties with that view.
 */
package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.services.data.IData;

import java.util.Locale;

public class ObjectViewPropertiesWithViewImpl implements ObjectViewPropertiesWithView {

    /**
     * Passed as the view argument on every forwarded call.
     */
    private final ObjectView view;

    /**
     * Reads and writes go straight through, so changes land in the wrapped properties and nothing
     * is cached here.
     */
    private final ObjectViewProperties delegate;

    public ObjectViewPropertiesWithViewImpl(ObjectViewProperties viewProperties,
            ObjectView view) {
        this.delegate = viewProperties;
        this.view = view;
    }

    public long getBitMask(String property) {
        return delegate.getBitMask(view, property);
    }

    public int getInt(String property) {
        return delegate.getInt(view, property);
    }

    public long getLong(String property) {
        return delegate.getLong(view, property);
    }

    public Object getProperty(String property) {
        return delegate.getProperty(view, property);
    }

    public Object getProperty(String property, Locale lang) {
        return delegate.getProperty(view, property, lang);
    }

    public void setProperty(String property, IData propertyValue) {
        delegate.setProperty(view, property, propertyValue);
    }

}
