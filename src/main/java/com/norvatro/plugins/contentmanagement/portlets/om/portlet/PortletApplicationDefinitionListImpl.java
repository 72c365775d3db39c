package com.norvatro.plugins.contentmanagement.portlets.om.portlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.portlet.PortletApplicationDefinition;
import org.apache.pluto.om.portlet.PortletApplicationDefinitionList;

/**
 * The loaded portlet applications by id; adding an application with the id of a loaded one
 * replaces it.
 */
public class PortletApplicationDefinitionListImpl implements PortletApplicationDefinitionList {

    private final Map<ObjectID, PortletApplicationDefinition> applications = new LinkedHashMap<ObjectID, PortletApplicationDefinition>();

    public synchronized void add(PortletApplicationDefinition application) {
        applications.put(application.getId(), application);
    }

    /**
     * @return the removed application; null if none had this id
     */
    public synchronized PortletApplicationDefinition remove(ObjectID id) {
        return applications.remove(id);
    }

    /**
     * @return the application with this id; null if none is loaded
     */
    public synchronized PortletApplicationDefinition get(ObjectID id) {
        return applications.get(id);
    }

    public synchronized Iterator iterator() {
        return new ArrayList<PortletApplicationDefinition>(applications.values()).iterator();
    }
}
