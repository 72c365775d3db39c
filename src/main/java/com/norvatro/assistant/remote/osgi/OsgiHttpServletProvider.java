/*
 * Registers a servlet handler under the "/osgi" context of the web remote provider, mapping every
 * path below it to OsgiServlet.
 */
package com.norvatro.assistant.remote.osgi;

import com.norvatro.assistant.remote.WebRemoteProvider;
import com.norvatro.assistant.remote.WebRemoteService;
import com.norvatro.osgi.services.http.OsgiServlet;

import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.jetty.servlet.ServletHolder;

public class OsgiHttpServletProvider implements WebRemoteService {

    private ServletHandler handler;

    public String getName() {
        return "OSGi HTTP Service";
    }

    public void init(WebRemoteProvider provider) {
        handler = new ServletHandler();
        handler.setAutoInitializeServlets(true);
        ServletHolder servletHolder = handler.addServlet("osgi", "/*", OsgiServlet.class.getName());
        // Init order 0 with auto-initialization makes the handler start the servlet up front
        // rather than on its first request.
        servletHolder.setInitOrder(0);
        provider.addHandler(this, "/osgi", handler);
    }
}
