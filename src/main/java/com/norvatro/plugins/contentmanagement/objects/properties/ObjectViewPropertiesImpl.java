/*
 * Holds an object's display properties as data proxies grouped per view and per property name, and
 * reads them back for a locale. update stores every proxy, then the record through the DAO, then
 * notifies listeners. delete removes the record before the proxies. copyTo writes each value into
 * the destination's proxies, creating missing ones, and then saves the destination.
 */
package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.IData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ObjectViewPropertiesImpl implements ObjectViewProperties {

    private IWisObject o3Object;

    /**
     * Outer key is the view, inner key the property name; each value is a proxy that may hold one
     * value per locale.
     */
    private Map<ObjectView, Map<String, IData>> viewProperties;

    private PropertyChangeSupport pcs;

    public ObjectViewPropertiesImpl(IWisObject object) {
        this.o3Object = object;
        viewProperties = new HashMap<ObjectView, Map<String, IData>>();
        pcs = new PropertyChangeSupport(this);
    }

    public ObjectViewPropertiesWithView with(ObjectView objectView) {
        return new ObjectViewPropertiesWithViewImpl(this, objectView);
    }

    /**
     * The inner map for a view is made on first use; setting an existing name again replaces its
     * proxy.
     */
    public void setProperty(ObjectView view, String property, IData dataObject) {
        Map views = viewProperties.get(view);
        if (views == null) {
            views = new HashMap();
            views.put(property, dataObject);
            viewProperties.put(view, views);
        } else {
            views.put(property, dataObject);
        }
    }

    public Object getProperty(ObjectView view, String property) {
        // Uses the locale of the current request.
        Locale lang = RequestContext.getLocale();
        return getProperty(view, property, lang);
    }

    public Object getProperty(ObjectView view, String property, Locale lang) {
        if (viewProperties.containsKey(view)) {
            if (viewProperties.get(view).containsKey(property)) {
                // Returns null when the view or the property name is absent.
                return viewProperties.get(view).get(property).get(lang);
            }
        }
        return null;
    }

    public IWisObject getObject() {
        return o3Object;
    }

    public void setViewProperties(Map<ObjectView, Map<String, IData>> viewProperties) {
        // Replaces the whole map, not a merge, so later reads and update see only the given views.
        this.viewProperties = viewProperties;
    }

    public Map<ObjectView, Map<String, IData>> getViewProperties() {
        return viewProperties;
    }

    /**
     * Updates all dataProxies
     */
    @Transactional
    public void update() {

        Collection<Map<String, IData>> map = viewProperties.values();
        for (Map<String, IData> viewMap : map) {
            Collection<IData> dataProxies = viewMap.values();
            for (IData dataProxy : dataProxies) {
                // Every proxy is stored before the DAO update of this record.
                dataProxy.store();
            }
        }

        ObjectViewPropertiesFactory.getInstance().getDao().update(this);
        // Fires with null name and values, which PropertyChangeSupport still delivers, so
        // listeners learn that anything may have changed.
        pcs.firePropertyChange(null, null, null);
    }

    /**
     * Deletes owned data proxies
     */
    @Transactional
    public void delete() {
        Collection<Map<String, IData>> map = viewProperties.values();
        // The record is deleted through the DAO before its proxies are deleted.
        ObjectViewPropertiesFactory.getInstance().getDao().delete(this);
        for (Map<String, IData> viewMap : map) {
            Collection<IData> dataProxies = viewMap.values();
            for (IData dataProxy : dataProxies) {
                dataProxy.delete();
            }
        }
    }

    public long getLong(ObjectView view, String property) {
        if (viewProperties.containsKey(view)) {
            if (viewProperties.get(view).containsKey(property)) {
                // The stored value must be a Number or the cast throws; a missing view or property
                // yields 0.
                return ((Number) viewProperties.get(view).get(property).get(RequestContext.getLocale())).longValue();
            }
        }
        return 0l;
    }
    
    public int getInt(ObjectView view, String property) {
        if (viewProperties.containsKey(view)) {
            if (viewProperties.get(view).containsKey(property)) {
                return ((Number) viewProperties.get(view).get(property).get(RequestContext.getLocale())).intValue();
            }
        }
        return 0;
    }

    public long getBitMask(ObjectView view, String bitMaskName) {
        if (viewProperties.containsKey(view)) {
            if (viewProperties.get(view).containsKey(bitMaskName)) {
                // Same lookup as getLong, keyed by the bitmask name; a missing entry gives 0,
                // meaning no bits set.
                return ((Number) viewProperties.get(view).get(bitMaskName).get(RequestContext.getLocale())).longValue();
            }
        }
        return 0l;
    }

    @Transactional
    public void copyTo(ObjectViewProperties dest) {
        // For a source view V with a title in English and Dutch and no V in dest, a new proxy of
        // the title's data type is made, both locales are set, it is put under V, and dest.update
        // persists it.
        Set<ObjectView> viewSet = viewProperties.keySet();

        for (ObjectView view : viewSet) {
            Map<String, IData> objectViewMap = viewProperties.get(view);
            Map<ObjectView, Map<String, IData>> destProps = dest.getViewProperties();
            Set<String> propertySet = objectViewMap.keySet();
            for (String property : propertySet) {
                Map<String, IData> viewMap = destProps.get(view);
                IData iData = null;
                if (viewMap != null) {
                    iData = viewMap.get(property);
                }
                IData sourceData = objectViewMap.get(property);
                if (iData == null) {                    
                    // A proxy dest already has is reused, so its identity survives and only its
                    // values change.
                    iData = DataProxyFactory.createNewDataProxy(sourceData.getDataType());
                }
                // The destination proxy decides the mode: per locale, each locale the source
                // reports is copied, otherwise the single value under the null locale.
                if(iData.isLanguageDependant()) {
                    Locale[] languages = sourceData.getLanguages();
                    for (Locale locale : languages) {                    
                        iData.set(locale, sourceData.get(locale));
                    }
                } else {
                    iData.set(null, sourceData.get(null));
                }
                dest.setProperty(view, property, iData);
            }
        }
        // Saves dest once, after all of its properties are set.
        dest.update();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners added here are told of each update.
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

}
