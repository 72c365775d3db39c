package com.norvatro.plugins.contentmanagement.portlets.om.portlet;

import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.servlet.WebApplicationDefinitionImpl;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlHelperList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.portlet.PortletApplicationDefinition;
import org.apache.pluto.om.portlet.PortletDefinition;
import org.apache.pluto.om.portlet.PortletDefinitionList;
import org.apache.pluto.om.servlet.WebApplicationDefinition;

/**
 * The portlets of one web application, as its portlet.xml declares them. The application has the
 * id of its web application; each portlet the id "&lt;application id&gt;.&lt;portlet-name&gt;".
 */
public class PortletApplicationDefinitionImpl implements PortletApplicationDefinition {

    private final WebApplicationDefinitionImpl webApp;

    private final ObjectID id;

    private String version;

    private final PortletDefinitionListImpl portlets = new PortletDefinitionListImpl();

    public PortletApplicationDefinitionImpl(WebApplicationDefinitionImpl webApp) {
        this.webApp = webApp;
        this.id = webApp.getId();
    }

    /**
     * Reads the portlets from the parsed portlet.xml, in document order.
     */
    public void init(XmlHelper portletXml) {
        version = portletXml.searchString("/portlet-app/@version");
        XmlHelperList xmlPortlets = portletXml.search("/portlet-app/portlet");
        for (int i = 0; i < xmlPortlets.getLength(); i++) {
            PortletDefinitionImpl portlet = new PortletDefinitionImpl(xmlPortlets.item(i), this);
            portlets.add(portlet);
        }
    }

    public ObjectID getId() {
        return id;
    }

    /**
     * @return the version attribute of portlet.xml; null before init or without one
     */
    public String getVersion() {
        return version;
    }

    public PortletDefinitionList getPortletDefinitionList() {
        return portlets;
    }

    public WebApplicationDefinition getWebApplicationDefinition() {
        return webApp;
    }

    /**
     * The portlets by id, in the order they were read.
     */
    private static class PortletDefinitionListImpl implements PortletDefinitionList {

        private final Map<ObjectID, PortletDefinition> portlets = new LinkedHashMap<ObjectID, PortletDefinition>();

        void add(PortletDefinition portlet) {
            portlets.put(portlet.getId(), portlet);
        }

        public Iterator iterator() {
            return portlets.values().iterator();
        }

        public PortletDefinition get(ObjectID id) {
            return portlets.get(id);
        }
    }

    /**
     * @return the id of a portlet of this application with the given portlet-name
     */
    ObjectID createPortletId(String portletName) {
        return new ObjectIDImpl(id.toString() + "." + portletName);
    }
}
