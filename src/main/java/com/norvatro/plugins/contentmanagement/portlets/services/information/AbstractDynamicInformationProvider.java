/*
 * Decides whether a requested portlet mode or window state is allowed by comparing it with the
 * sets the portal context reports through the static information provider. Matching compares
 * toString forms ignoring case, so "VIEW" matches "view".
 */
package com.norvatro.plugins.contentmanagement.portlets.services.information;

import java.util.Iterator;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;

import org.apache.pluto.services.information.DynamicInformationProvider;
import org.apache.pluto.services.information.StaticInformationProvider;

public abstract class AbstractDynamicInformationProvider implements
                                                         DynamicInformationProvider {

    private StaticInformationProvider staticProvider;
    private HttpServletRequest request;

    public AbstractDynamicInformationProvider(StaticInformationProvider staticProvider, HttpServletRequest request) {

        this.staticProvider = staticProvider;
        this.request = request;

    }

    /**
     * checks if the PortletMode is allowed
     * 
     * @param portletMode
     * @return true if portletMode is allowed
     */
    public boolean isPortletModeAllowed(PortletMode portletMode) {

        Iterator it = staticProvider.getPortalContextProvider().getSupportedPortletModes().iterator();
        while (it.hasNext()) {
            PortletMode pm = (PortletMode) it.next();
            // Returns on the first match. An empty supported set or no match yields false, and a
            // null argument throws a NullPointerException.
            if (pm.toString().equalsIgnoreCase(portletMode.toString())) {
                return true;
            }

        }
        return false;
    }

    /**
     * checks if the WindowState is allowed
     * 
     * @param windowState
     * @return true if windowState is allowed
     */
    public boolean isWindowStateAllowed(WindowState windowState) {

        // Same linear, case-insensitive search as for modes, over the portal's supported window
        // states.
        Iterator it = staticProvider.getPortalContextProvider().getSupportedWindowStates().iterator();
        while (it.hasNext()) {
            WindowState ws = (WindowState) it.next();
            if (ws.toString().equalsIgnoreCase(windowState.toString())) {
                return true;
            }

        }
        return false;
    }

}
