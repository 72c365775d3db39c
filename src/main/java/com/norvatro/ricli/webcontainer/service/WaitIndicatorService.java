/*
 * Declares the wait indicator's JavaScript service and two image services. Loading the class
 * registers both image services and, through KeywordService.install, the keyword service with the
 * web container's registry.
 */
package com.norvatro.ricli.webcontainer.service;

import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;
import nextapp.echo.webcontainer.service.StaticBinaryService;

/**
 * Service for the wait indicator.
 */
public class WaitIndicatorService {

    private WaitIndicatorService() {
        //NOTE Do not instantiate
    }

    /**
     * Public so that callers can reference it; unlike the images, it is not added to the registry
     * here.
     */
    public static final Service INSTANCE = JavaScriptService.forResource("RicliApp.WaitIndicator",
            "com/norvatro/ricli/webcontainer/resource/js/WaitIndicator.js");

    private static final Service WAIT_INDICATOR_BOX = StaticBinaryService.forResource("RicliApp.WaitIndicator.Box", "image/png",
            "com/norvatro/ricli/webcontainer/resource/image/waitindicator_box.png");
    private static final Service WAIT_INDICATOR_ANIM = StaticBinaryService.forResource("RicliApp.WaitIndicator.Anim", "image/gif",
            "com/norvatro/ricli/webcontainer/resource/image/waitindicator_anim.gif");

    static {
        // The empty install call forces KeywordService to load, and its static block adds that
        // service to the registry.
        KeywordService.install();
        WebContainerServlet.getServiceRegistry().add(WAIT_INDICATOR_BOX);
        WebContainerServlet.getServiceRegistry().add(WAIT_INDICATOR_ANIM);
    }
}
