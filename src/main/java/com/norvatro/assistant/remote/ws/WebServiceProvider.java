/*
 * Registers an Axis SOAP servlet under "/services" with the web remote provider. It first builds a
 * ServletHandler and creates an AxisServer configured from a WSDD resource. That engine is stored
 * in the handler's servlet context under the "AxisEngine" attribute before the servlet is mapped
 * to every path.
 */
package com.norvatro.assistant.remote.ws;

import com.norvatro.assistant.remote.WebRemoteProvider;
import com.norvatro.assistant.remote.WebRemoteService;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;
import org.mortbay.jetty.servlet.ServletHandler;

public class WebServiceProvider implements WebRemoteService {
    private static final String SERVLET_NAME = "AxisServlet";
    protected static final String ATTR_AXIS_ENGINE = "AxisEngine";

    public String getName() {
        return "webservice provider";
    }

    public void init(WebRemoteProvider provider) {
        final ServletHandler handler = new ServletHandler();
        // The engine goes into the servlet context before the servlet is added, so it is present
        // when the servlet starts.
        preLoadAxisServer(handler);
        handler.addServlet(SERVLET_NAME, "/*", AxisServlet.class.getName());
        provider.addHandler(this, "/services", handler);
    }

    private void preLoadAxisServer(ServletHandler handler) {
        // A path without a leading slash is resolved relative to this class's package.
        AxisServer axisServer = new AxisServer(new FileProvider(getClass().getResourceAsStream("WEB-INF/server-config.wsdd")));
        axisServer.setName(SERVLET_NAME);
        handler.getServletContext().setAttribute(ATTR_AXIS_ENGINE, axisServer);
    }
}
