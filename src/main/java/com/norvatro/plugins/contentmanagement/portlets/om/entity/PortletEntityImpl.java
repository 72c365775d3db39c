package com.norvatro.plugins.contentmanagement.portlets.om.entity;

import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObject;
import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.window.PortletWindowListImpl;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.apache.pluto.om.common.Description;
import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.common.PreferenceSet;
import org.apache.pluto.om.entity.PortletApplicationEntity;
import org.apache.pluto.om.entity.PortletEntity;
import org.apache.pluto.om.entity.PortletEntityCtrl;
import org.apache.pluto.om.entity.PortletEntityList;
import org.apache.pluto.om.portlet.PortletApplicationDefinition;
import org.apache.pluto.om.portlet.PortletDefinition;
import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.om.window.PortletWindowList;

/**
 * A portlet placed on a page: the portlet object of the workspace with its stored preferences. It
 * has the id of the object and is shown in one window of the same id.
 */
public class PortletEntityImpl implements PortletEntity, PortletEntityCtrl {

    private ObjectID id;

    private PortletDefinition portletDefinition;

    private final PortletObject portletObject;

    private final PortletWindowListImpl windows = new PortletWindowListImpl();

    public PortletEntityImpl(PortletDefinition portletDefinition, PortletObject portletObject) {
        this.portletDefinition = portletDefinition;
        this.portletObject = portletObject;
        this.id = new ObjectIDImpl(Integer.toString(portletObject.getId()));
        windows.add(new PortletWindowImpl());
    }

    public ObjectID getId() {
        return id;
    }

    /**
     * @return the preferences of the portlet object; the portlet's defaults until it stored own
     */
    public PreferenceSet getPreferenceSet() {
        return portletObject.getPreferences();
    }

    public PortletDefinition getPortletDefinition() {
        return portletDefinition;
    }

    public PortletApplicationEntity getPortletApplicationEntity() {
        return new PortletApplicationEntity() {
            public ObjectID getId() {
                return portletDefinition.getPortletApplicationDefinition().getId();
            }

            public PortletEntityList getPortletEntityList() {
                return new PortletEntityList() {
                    public Iterator iterator() {
                        return Collections.singletonList(PortletEntityImpl.this).iterator();
                    }

                    public PortletEntity get(ObjectID entityId) {
                        return id.equals(entityId) ? PortletEntityImpl.this : null;
                    }
                };
            }

            public PortletApplicationDefinition getPortletApplicationDefinition() {
                return portletDefinition.getPortletApplicationDefinition();
            }
        };
    }

    public PortletWindowList getPortletWindowList() {
        return windows;
    }

    public Description getDescription(Locale locale) {
        return portletDefinition.getDescription(locale);
    }

    // PortletEntityCtrl

    public void setId(String id) {
        this.id = new ObjectIDImpl(id);
    }

    public void setPortletDefinition(PortletDefinition portletDefinition) {
        this.portletDefinition = portletDefinition;
    }

    /**
     * Stores the preferences the portlet changed with the portlet object.
     */
    public void store() throws IOException {
        portletObject.storePreferences();
    }

    /**
     * Brings the preferences back to the portlet's defaults.
     */
    public void reset() throws IOException {
        portletObject.resetPreferences();
    }

    /**
     * The window that shows this entity; it has the id of the entity.
     */
    private class PortletWindowImpl implements PortletWindow {

        public ObjectID getId() {
            return id;
        }

        public PortletEntity getPortletEntity() {
            return PortletEntityImpl.this;
        }
    }
}
