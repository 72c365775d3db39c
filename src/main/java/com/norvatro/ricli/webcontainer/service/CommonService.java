package com.norvatro.ricli.webcontainer.service;

import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;

/**
 * Service for the common JavaScript library.
 */
public class CommonService {

    private CommonService() {
        //NOTE Do not instantiate
    }

    /**
     * Singleton <code>Service</code> instance.
     */
    public static final Service INSTANCE = JavaScriptService.forResource("RicliApp.Common",
            "com/norvatro/ricli/webcontainer/resource/js/Common.js");

    static {
        // INSTANCE is declared first, so it is set before this block runs. Loading the class
        // registers the script.
        WebContainerServlet.getServiceRegistry().add(INSTANCE);
    }
}
