package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.data.IData;

import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.Map;

/**
 * These ViewProperties hold, per {@link ObjectView}, the properties which can be set for an object.
 *
 */
public interface ObjectViewProperties {
    /**
     * This method should be used when using a set of properties multiple times.
     *
     * @param view
     * @return An {@link ObjectViewPropertiesWithView} bound to the given {@link ObjectView} to call
     * setProperty and getProperty, getLong and getInt on this view.
     *
     */
    public ObjectViewPropertiesWithView with(ObjectView view);

    /**
     * Changes stay pending until update() flushes them; before deleting the object call delete()
     * instead, since update() may block the deletion.
     */
    public void setProperty(ObjectView view, String property, IData value);

    /**
     * Returns the property value as an object in a specific view.
     */
    public Object getProperty(ObjectView view, String property);

    /**
     * Returns the property value as an object in a specific locale for a specific view.
     */
    public Object getProperty(ObjectView view, String property, Locale locale);

    /**
     * The object these properties belong to, as returned by its getViewProperties.
     */
    public IWisObject getObject();

    /**
     * The outer key is the view and the inner key the property name, such as "contentAlignment".
     */
    public void setViewProperties(Map<ObjectView, Map<String, IData>> viewProperties);

    /**
     * Same nesting as setViewProperties takes.
     */
    public Map<ObjectView, Map<String, IData>> getViewProperties();

    /**
     * Should be called when properties have been changed, in order to flush the changes
     */
    public void update();

    /**
     * Should be called instead of update, if the object is going to be deleted, in order to prevent the update from
     * mutating the used entity, which will prevent the object from being deleted.
     */
    public void delete();

    /**
     * Gets the property using View and Property and returns the value as long
     * @param view
     * @param property
     * @return long
     */
    long getLong(ObjectView view, String property);

    /**
     * Gets the property using View and Property and returns the value as int
     * @param view
     * @param property
     * @return int
     */
    int getInt(ObjectView view, String property);

    /**
     * Gets the property using View and Property and returns a bitmask
     * @param view
     * @param property
     * @return long
     */
    long getBitMask(ObjectView view, String property);

    /**
     * This instance is the source and the argument is the target.
     */
    void copyTo(ObjectViewProperties otherViewProperties);

    /**
     * Adds a property change listener to the properties of this ViewProperty, but the listener needs to listen only
     * on the property names, for example "contentAlignment".
     * @param listener
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Remove a listener, added via {@link #addPropertyChangeListener(PropertyChangeListener)}.
     *
     * @param listener
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
}
