/*
 * Supplies portlet definitions to Pluto by delegating each lookup to the shared WisPortletHandler
 * instance; subclasses provide the rest of the static information interface.
 */
package com.norvatro.plugins.contentmanagement.portlets.services.information;

import com.norvatro.plugins.contentmanagement.portlets.WisPortletHandler;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.portlet.PortletDefinition;
import org.apache.pluto.services.information.StaticInformationProvider;

public abstract class AbstractStaticInformationProvider implements
                                                       StaticInformationProvider {

    public AbstractStaticInformationProvider() {

    }

    /**
     * returns the PortletDefinition specified by portletGUID
     * 
     * @param portletGUID
     * @return portletdefinition specified by portletGUID
     */
    public PortletDefinition getPortletDefinition(ObjectID portletGUID) {

        // The handler's result is passed through unchanged, so all lookup rules live there.
        return WisPortletHandler.getInstance().getPortletDefinition(portletGUID);
    }

}
