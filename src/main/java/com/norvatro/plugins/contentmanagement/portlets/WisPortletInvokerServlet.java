package com.norvatro.plugins.contentmanagement.portlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet through which portlets are run: it starts the portlet handler with its own
 * configuration and passes every request, of the form
 * &lt;url-pattern&gt;/&lt;container&gt;/&lt;portlet object id&gt;/mode=.../action=.../state=...,
 * to it. The handler finds this servlet's url-pattern in web.xml to build the portlet URLs.
 */
public class WisPortletInvokerServlet extends HttpServlet {

    private static final long serialVersionUID = 2837451146023158392L;

    public void init() throws ServletException {
        WisPortletHandler.start(getServletConfig());
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        WisPortletHandler.getInstance().executePortlet(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        WisPortletHandler.getInstance().executePortlet(request, response);
    }

    public void destroy() {
        if (WisPortletHandler.getInstance() != null) {
            WisPortletHandler.getInstance().destroy();
        }
    }
}
