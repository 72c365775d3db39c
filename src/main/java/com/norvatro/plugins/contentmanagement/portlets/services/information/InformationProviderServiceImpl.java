package com.norvatro.plugins.contentmanagement.portlets.services.information;

import com.norvatro.plugins.contentmanagement.portlets.WisPortletHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;

import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.services.information.DynamicInformationProvider;
import org.apache.pluto.services.information.InformationProviderService;
import org.apache.pluto.services.information.PortalContextProvider;
import org.apache.pluto.services.information.PortletActionProvider;
import org.apache.pluto.services.information.PortletURLProvider;
import org.apache.pluto.services.information.ResourceURLProvider;
import org.apache.pluto.services.information.StaticInformationProvider;

/**
 * What the portlet container of one portlet manager learns about the portal: the portal context
 * and, per request, the mode and window state of the portlet and the URLs that lead back to it.
 * The request's {@link UrlController} is found under {@link #URL_CONTROLLER_ATTRIBUTE}; portlet
 * URLs have the form &lt;context path&gt;&lt;invoker url-pattern&gt;/&lt;container
 * name&gt;&lt;UrlController path&gt;.
 */
public class InformationProviderServiceImpl implements InformationProviderService {

    /**
     * Request attribute holding the UrlController of the request a portlet is executed for.
     */
    public static final String URL_CONTROLLER_ATTRIBUTE = InformationProviderServiceImpl.class.getName() + ".urlController";

    private final String containerName;

    private final StaticInformationProvider staticProvider = new StaticProvider();

    /**
     * @param containerName the name of the portlet manager's container, the first part of its
     *            portlet URLs
     */
    public InformationProviderServiceImpl(String containerName) {
        this.containerName = containerName;
    }

    public StaticInformationProvider getStaticProvider() {
        return staticProvider;
    }

    public DynamicInformationProvider getDynamicProvider(HttpServletRequest request) {
        return new DynamicProvider(staticProvider, request);
    }

    private static class StaticProvider extends AbstractStaticInformationProvider {

        private final PortalContextProvider portalContext = new PortalContext();

        public PortalContextProvider getPortalContextProvider() {
            return portalContext;
        }
    }

    /**
     * The portal supports the standard modes and window states (JSR 168 PLT.8, PLT.9) and the
     * "preview" mode the workspace pages use.
     */
    private static class PortalContext implements PortalContextProvider {

        private final Collection<PortletMode> modes;

        private final Collection<WindowState> states;

        PortalContext() {
            Collection<PortletMode> m = new ArrayList<PortletMode>();
            m.add(PortletMode.VIEW);
            m.add(PortletMode.EDIT);
            m.add(PortletMode.HELP);
            m.add(new PortletMode("preview"));
            modes = Collections.unmodifiableCollection(m);
            Collection<WindowState> s = new ArrayList<WindowState>();
            s.add(WindowState.NORMAL);
            s.add(WindowState.MAXIMIZED);
            s.add(WindowState.MINIMIZED);
            states = Collections.unmodifiableCollection(s);
        }

        /**
         * @return null: the portal defines no properties
         */
        public String getProperty(String name) {
            return null;
        }

        public Collection getPropertyNames() {
            return Collections.emptyList();
        }

        public Collection getSupportedPortletModes() {
            return modes;
        }

        public Collection getSupportedWindowStates() {
            return states;
        }

        public String getPortalInfo() {
            return "WIS portlet container/1.0";
        }
    }

    private class DynamicProvider extends AbstractDynamicInformationProvider {

        private final HttpServletRequest request;

        DynamicProvider(StaticInformationProvider staticProvider, HttpServletRequest request) {
            super(staticProvider, request);
            this.request = request;
        }

        private UrlController getController() {
            UrlController controller = (UrlController) request.getAttribute(URL_CONTROLLER_ATTRIBUTE);
            if (controller == null) {
                throw new IllegalStateException("The request was not passed through a portlet manager");
            }
            return controller;
        }

        public String getResponseContentType() {
            return "text/html";
        }

        public Iterator getResponseContentTypes() {
            return Collections.singletonList("text/html").iterator();
        }

        public PortletURLProvider getPortletURLProvider(PortletWindow window) {
            return new URLProvider(request, getController());
        }

        public ResourceURLProvider getResourceURLProvider(PortletWindow window) {
            return new ResourceProvider();
        }

        public PortletActionProvider getPortletActionProvider(PortletWindow window) {
            final UrlController controller = getController();
            return new PortletActionProvider() {
                public void changePortletMode(PortletMode mode) {
                    controller.setPortletMode(mode);
                }

                public void changePortletWindowState(WindowState state) {
                    controller.setWindowState(state);
                }
            };
        }

        public PortletMode getPortletMode(PortletWindow window) {
            PortletMode mode = getController().getPortletMode();
            return mode == null ? PortletMode.VIEW : mode;
        }

        public WindowState getWindowState(PortletWindow window) {
            WindowState state = getController().getWindowState();
            return state == null ? WindowState.NORMAL : state;
        }
    }

    /**
     * A URL to the portlet shown in the request, by default in its current mode and state, without
     * parameters.
     */
    private class URLProvider implements PortletURLProvider {

        private final HttpServletRequest request;

        private final UrlController controller;

        private PortletMode mode;

        private WindowState state;

        private boolean action;

        private boolean secure;

        private Map params = new HashMap();

        URLProvider(HttpServletRequest request, UrlController controller) {
            this.request = request;
            this.controller = controller;
            this.mode = controller.getPortletMode() == null ? PortletMode.VIEW : controller.getPortletMode();
            this.state = controller.getWindowState() == null ? WindowState.NORMAL : controller.getWindowState();
        }

        public void setPortletMode(PortletMode mode) {
            this.mode = mode;
        }

        public void setWindowState(WindowState state) {
            this.state = state;
        }

        public void setAction() {
            this.action = true;
        }

        public void setSecure() {
            this.secure = true;
        }

        public void clearParameters() {
            params = new HashMap();
        }

        public void setParameters(Map parameters) {
            params = new HashMap(parameters);
        }

        public String toString() {
            // The request's controller is borrowed to write the path and restored afterwards.
            PortletMode orgMode = controller.getPortletMode();
            WindowState orgState = controller.getWindowState();
            boolean orgAction = controller.isAction();
            Map orgParams = controller.getParams();
            String path;
            try {
                controller.setPortletMode(mode);
                controller.setWindowState(state);
                controller.setAction(action);
                controller.setParams(params);
                path = controller.toString();
            } finally {
                controller.setPortletMode(orgMode);
                controller.setWindowState(orgState);
                controller.setAction(orgAction);
                controller.setParams(orgParams);
            }
            StringBuffer url = new StringBuffer();
            if (secure && !request.isSecure()) {
                url.append("https://").append(request.getServerName());
            }
            url.append(request.getContextPath());
            String pattern = WisPortletHandler.getInstance().getUrlPattern();
            if (pattern != null) {
                url.append(pattern);
            }
            url.append("/").append(containerName).append(path);
            return url.toString();
        }
    }

    /**
     * A URL to a resource of the portlet's application, as the portlet gave it.
     */
    private static class ResourceProvider implements ResourceURLProvider {

        private String url;

        public void setAbsoluteURL(String path) {
            this.url = path;
        }

        public void setFullPath(String path) {
            this.url = path;
        }

        public String toString() {
            return url;
        }
    }
}
