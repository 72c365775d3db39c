package com.norvatro.plugins.contentmanagement.portlets.workbase;

import com.norvatro.plugins.contentmanagement.portlets.AbstractWisPortletManager;
import com.norvatro.plugins.contentmanagement.portlets.WisPortletHandler;
import com.norvatro.plugins.contentmanagement.portlets.om.servlet.ServletRequestImpl;
import com.norvatro.plugins.contentmanagement.portlets.services.factorymanager.AbstractFactoryManagerService;
import com.norvatro.plugins.contentmanagement.portlets.services.information.InformationProviderServiceImpl;
import com.norvatro.plugins.contentmanagement.portlets.services.information.UrlController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.pluto.PortletContainerException;
import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.services.ContainerService;
import org.apache.pluto.services.PortletContainerEnvironment;
import org.apache.pluto.services.factory.FactoryManagerService;
import org.apache.pluto.services.information.InformationProviderService;
import org.apache.pluto.services.log.LogService;

/**
 * Runs the portlets placed on the pages of the workspaces in the workbase portlet container. A
 * request for a portlet object is run as an action first if the URL says so (the container then
 * redirects to the render URL), otherwise the portlet is rendered.
 */
public class WorkbasePortletManager extends AbstractWisPortletManager {

    private static final Logger logger = Logger.getLogger(WorkbasePortletManager.class);

    private FactoryManagerService factoryManager;

    private InformationProviderService informationProvider;

    private PortletContainerEnvironment environment;

    /**
     * @return the name of the container this manager serves; the first part of its portlet URLs
     */
    protected String getContainerName() {
        return WisPortletHandler.WORKBASE_PORTLET_CONTAINER;
    }

    protected void init() {
        factoryManager = new AbstractFactoryManagerService(getServletConfig()) {
        };
        informationProvider = new InformationProviderServiceImpl(getContainerName());
        environment = new PortletContainerEnvironment() {
            public ContainerService getContainerService(Class service) {
                if (service == LogService.class) {
                    return getLogService();
                }
                if (service == FactoryManagerService.class) {
                    return factoryManager;
                }
                if (service == InformationProviderService.class) {
                    return informationProvider;
                }
                return null;
            }
        };
    }

    public FactoryManagerService getFactoryManager() {
        return factoryManager;
    }

    public InformationProviderService getInformationProviderService() {
        return informationProvider;
    }

    public PortletContainerEnvironment getPortletContainerEvironment() {
        return environment;
    }

    public void executePortlet(UrlController urlController, HttpServletRequest req, HttpServletResponse res) {
        // The portlet sees the parameters of the URL, each as an array of values.
        Map params = new HashMap();
        for (Iterator it = urlController.getParams().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            params.put(entry.getKey(), value instanceof String ? new String[] { (String) value } : value);
        }
        urlController.setParams(params);
        req.setAttribute(InformationProviderServiceImpl.URL_CONTROLLER_ATTRIBUTE, urlController);

        PortletWindow window = (PortletWindow) urlController.getPortletObject().getPortletEntity().getPortletWindowList().iterator().next();
        HttpServletRequest request = new ServletRequestImpl(req, urlController);
        try {
            if (urlController.isAction()) {
                getPortletContainer().processPortletAction(window, request, res);
            } else {
                getPortletContainer().renderPortlet(window, request, res);
            }
        } catch (Exception e) {
            logger.error("Portlet " + urlController.getPortletObject().getId() + " failed in container " + getContainerName(), e);
        }
    }

    public void destroy() {
        try {
            getPortletContainer().shutdown();
        } catch (PortletContainerException e) {
            logger.error("Unable to shut down portlet container " + getContainerName(), e);
        }
    }
}
