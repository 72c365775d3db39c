package com.norvatro.plugins.contentmanagement.portlets.startup;

import com.norvatro.plugins.contentmanagement.portlets.WisPortletHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * Loads portlet applications that are deployed beside the server but may start after it: the
 * task looks for each application's web context every few seconds and loads the application once
 * the context is there. It ends when all are loaded, or when it is interrupted.
 */
public class StartupPollTask extends Thread {

    private static final Logger logger = Logger.getLogger(StartupPollTask.class);

    private final ServletContext servletContext;

    private final List<String> pendingContextRoots;

    private final long interval;

    /**
     * @param servletContext the server's servlet context, through which the applications'
     *            contexts are found
     * @param contextRoots the context roots of the portlet applications
     * @param interval milliseconds between two looks
     */
    public StartupPollTask(ServletContext servletContext, List<String> contextRoots, long interval) {
        super("Portlet application startup poll");
        setDaemon(true);
        this.servletContext = servletContext;
        this.pendingContextRoots = new ArrayList<String>(contextRoots);
        this.interval = interval;
    }

    public void run() {
        try {
            while (!pendingContextRoots.isEmpty()) {
                for (Iterator<String> it = pendingContextRoots.iterator(); it.hasNext();) {
                    String contextRoot = it.next();
                    if (servletContext.getContext(contextRoot) == null) {
                        continue;
                    }
                    try {
                        WisPortletHandler.getInstance().loadPortletApplication(contextRoot);
                    } catch (javax.portlet.PortletException e) {
                        logger.error("Unable to load portlet application " + contextRoot, e);
                    }
                    // A failed application is not tried again; its error is logged.
                    it.remove();
                }
                if (!pendingContextRoots.isEmpty()) {
                    Thread.sleep(interval);
                }
            }
        } catch (InterruptedException e) {
            logger.info("Portlet application startup poll stopped; not loaded: " + pendingContextRoots);
        }
    }
}
