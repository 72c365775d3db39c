package com.norvatro.plugins.contentmanagement.portlets.factory;

import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;

import java.util.Map;

import javax.servlet.ServletConfig;

import org.apache.pluto.factory.ObjectIDFactory;
import org.apache.pluto.om.common.ObjectID;

/**
 * Makes the container's object ids: an id is its string, so the ids the container makes equal
 * those of the portlet definitions and entities.
 */
public class ObjectIDFactoryImpl implements ObjectIDFactory {

    public ObjectID createObjectID(String portletGUID) {
        return new ObjectIDImpl(portletGUID);
    }

    /**
     * Needs no configuration.
     */
    public void init(ServletConfig config, Map properties) {
    }

    /**
     * Holds nothing to release.
     */
    public void destroy() {
    }
}
