package com.norvatro.ricli.webcontainer.service;

import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.webcontainer.Connection;
import nextapp.echo.webcontainer.ContentType;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

/**
 * Service for providing localized keywords to JavaScript.
 */
public class KeywordService implements Service {

    private static final Service INSTANCE = new KeywordService();

    private KeywordService() {
    }

    /**
     * @see nextapp.echo.webcontainer.Service#getId()
     */
    public String getId() {
        return "RicliApp.KeywordService";
    }

    /**
     * @see nextapp.echo.webcontainer.Service#getVersion()
     */
    public int getVersion() {
        // DO_NOT_CACHE means every keyword request reaches service instead of a cached response.
        return DO_NOT_CACHE;
    }

    /**
     * @see nextapp.echo.webcontainer.Service#service(nextapp.echo.webcontainer.Connection)
     */
    public void service(final Connection conn) {
        conn.setContentType(ContentType.TEXT_PLAIN);
        // The parameter must exactly name a KeywordConstants constant. Enum.valueOf throws
        // NullPointerException if it is missing and IllegalArgumentException if it is unknown.
        conn.getWriter().print(KeywordConstants.valueOf(conn.getRequest().getParameter("k")).getLocalized());
    }

    static {
        // Runs once per class load. install exists only to trigger this.
        WebContainerServlet.getServiceRegistry().add(INSTANCE);
    }

    /**
     * Initializes the service.
     */
    public static void install() {
        //Empty method for making sure the class is loaded.
    }
}
