/*
 * Holds one shared JavaScript service built from a classpath script resource. The service is added
 * to the servlet's service registry once, when this class is first initialized.
 */
package com.norvatro.echo.webcontainer.service;

import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;

public class CommonService {

    public static final Service INSTANCE = JavaScriptService.forResource("EchoWorkplace.Common",
            "com/norvatro/echo/webcontainer/resource/js/Common.js");

    static {
        // This runs after INSTANCE is assigned above because static initializers run in textual
        // order, so the registry receives a non-null service.
        WebContainerServlet.getServiceRegistry().add(INSTANCE);
    }

    // Prevent instantiation
    private CommonService() {
    }


}
