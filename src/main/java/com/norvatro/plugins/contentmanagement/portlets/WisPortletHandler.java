/*
 * Loads portlet applications and runs two Pluto portlet containers. start builds a single handler.
 * Its init starts the workbase and studio containers with their managers and reads the portlet
 * invoker URL pattern from web.xml. start then publishes the handler and starts a poll task built
 * from the portlet-applications init parameter. loadPortletApplication parses a web application's
 * descriptors, records the application and its portlet definitions in shared lists and an id-keyed
 * map, and registers object types for them. unloadPortletApplication reverses those steps using
 * the same keys, redeploy chains the two, and executePortlet wraps a request's portlet output in
 * an HTML page.
 */
package com.norvatro.plugins.contentmanagement.portlets;

import com.norvatro.WisRuntimeException;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeContainer;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.portlets.om.portlet.PortletApplicationDefinitionImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.portlet.PortletApplicationDefinitionListImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.servlet.WebApplicationDefinitionImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.servlet.WebApplicationDefinitionListImpl;
import com.norvatro.plugins.contentmanagement.portlets.services.information.UrlController;
import com.norvatro.plugins.contentmanagement.portlets.startup.StartupPollTask;
import com.norvatro.plugins.contentmanagement.portlets.studio.StudioPortletManager;
import com.norvatro.plugins.contentmanagement.portlets.workbase.WorkbasePortletManager;
import com.norvatro.security.PermissionConstants;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Translation;
import com.norvatro.util.xml.XmlHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.pluto.PortletContainer;
import org.apache.pluto.PortletContainerException;
import org.apache.pluto.PortletContainerImpl;
import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.portlet.PortletDefinition;

public class WisPortletHandler
{
    /**
     * These names serve as the container ids passed to init and as the keys getPortletManager
     * accepts.
     */
    public static final String WORKBASE_PORTLET_CONTAINER = "WorkbasePortletContainer";
    public static final String STUDIO_PORTLET_CONTAINER = "StudioPortletContainer";

    private static final Logger logger = Logger.getLogger(WisPortletHandler.class);

    /** Single instance */
    private static WisPortletHandler instance;

    /** Flag indicating wether this instance is initialized */
    private boolean isInitialized;
    
    /** ServletConfig passed at start */
    private ServletConfig servletConfig;

    /** List of web-applications involved */
    private WebApplicationDefinitionListImpl webApplicationList;

    /** List of portlet applications. */
    private PortletApplicationDefinitionListImpl portletApplicationList;

    /** Portlet definitions by id. */
    private HashMap portlets;

    /** Portlet manager for the workbase portlets */
    private WorkbasePortletManager workbasePortletManager;
    
    /** Workbase portlet container */
    private PortletContainer workbasePortletContainer;

    /** Portlet manager for the studio portlets */
    private StudioPortletManager studioPortletManager;
    
    /** Studio portlet container */
    private PortletContainer studioPortletContainer;

    /** url-pattern that can be used to abstract URLs for portlets. */
    private String urlPattern;

    /** poll task */ 
    private StartupPollTask task;

    /**
     * Starts the WisPortletHandler 
     * 
     * @param servletConfig
     */
    public static void start(ServletConfig servletConfig)
    {
        logger.info("Starting the WisPortletHandler...");
        
        WisPortletHandler lInstance = new WisPortletHandler(servletConfig);
        lInstance.isInitialized = false;
        lInstance.init();

        // instance is published only after init returns, so getInstance never hands out a
        // half-built handler; if init throws, start exits and the previous value stays.
        instance = lInstance;

        // The task is started after instance is set, so getInstance already returns this handler
        // while the task runs.
        if (instance.task != null)
        {
            instance.task.start();
        }
        
        logger.info("WisPortletHandler started.");
    }
    
    /**
     * @return the instance
     */
    public static WisPortletHandler getInstance()
    {
        return instance;
    }

    private WisPortletHandler(ServletConfig servletConfig)
    {
        this.servletConfig = servletConfig;
        webApplicationList = new WebApplicationDefinitionListImpl();
        portletApplicationList = new PortletApplicationDefinitionListImpl();
        portlets = new HashMap<Object, PortletDefinition>();
    }

    private void init()
    {
        // Only builds the poll task here; start launches it once the handler is published.
        loadPortletApplications();

        logger.info("Starting portlet-container " + WORKBASE_PORTLET_CONTAINER + "...");
        
        workbasePortletContainer = new PortletContainerImpl();
        workbasePortletManager = new WorkbasePortletManager();
        // The manager is initialized first because its container environment is passed to the
        // container's init just below.
        workbasePortletManager.init(servletConfig, workbasePortletContainer);
        
        try
        {
            workbasePortletContainer.init(WORKBASE_PORTLET_CONTAINER, servletConfig,
                workbasePortletManager.getPortletContainerEvironment(), new Properties());
        
            logger.info("Portlet-container " + WORKBASE_PORTLET_CONTAINER + " started.");
        } 
        catch (PortletContainerException e)
        {
            logger.error("Unable to initialize portletcontainer '" + WORKBASE_PORTLET_CONTAINER + "'");
        }

        logger.info("Starting portlet-container " + STUDIO_PORTLET_CONTAINER + "...");
        
        studioPortletContainer = new PortletContainerImpl();
        studioPortletManager = new StudioPortletManager();
        studioPortletManager.init(servletConfig, studioPortletContainer);
        
        try
        {
            studioPortletContainer.init(STUDIO_PORTLET_CONTAINER, servletConfig,
                studioPortletManager.getPortletContainerEvironment(), new Properties());
        
            logger.info("Portlet-container " + STUDIO_PORTLET_CONTAINER + " started.");
        } 
        catch (PortletContainerException e)
        {
            logger.error("Unable to initialize portletcontainer '" + STUDIO_PORTLET_CONTAINER + "'");
        }
        
        /**
         * * Retrieve servlet-name for portlet context from component * portlet servlet invoker like this: *
         * <context-param> * <param-name>org.apache.pluto.PortletContainerServices.PortletInvokerS ervice</param-name> *
         * 
         * <param-value>org.apache.pluto.driver.core.PortletServletInvokerService</param-value> * </context-param> *
         * <servlet> * <servlet-name>ContentServlet</servlet-name> *
         * <servlet-class>com.norvatro.plugins.contentmanagement.WisContent</servlet-class> * </servlet> *
         * <servlet-mapping> * <servlet-name>ContentServlet</servlet-name> *
         * <url-pattern>/portletinvoker/*</url-pattern> * </servlet-mapping
         */
        try
        {
            // Retrieve servlet-name for portlet context from web.xml.
            XmlHelper xmlWeb = new XmlHelper(servletConfig.getServletContext().getResourceAsStream("/WEB-INF/web.xml"));

            // The XPath finds the servlet whose servlet-class is WisPortletInvokerServlet, and the
            // next one reads the url-pattern of that servlet's mapping.
            String servletName = xmlWeb
                .searchString("/web-app/servlet[./servlet-class[.='" + WisPortletInvokerServlet.class.getName() + "']]/servlet-name");
            urlPattern = xmlWeb.searchString("/web-app/servlet-mapping[./servlet-name[.='" + servletName + "']]/url-pattern");
            
            // Remove '*' or '/'.
            if (urlPattern != null && urlPattern.endsWith("*"))
                urlPattern = urlPattern.substring(0, urlPattern.length() - 1);
            if (urlPattern != null && urlPattern.endsWith("/"))
                urlPattern = urlPattern.substring(0, urlPattern.length() - 1);

            logger.info("Use url-pattern for portlet invoker:" + urlPattern);
        } 
        catch (Exception e)
        {
            // Any failure reading or searching web.xml aborts start with a localized error,
            // leaving isInitialized false and instance unset.
            throw new WisRuntimeException(KeywordConstants.EXCEPTION_UNABLE_TO_FIND_WEB_XML.getLocalized(new String[0]));
        }
        
        isInitialized = true;
    }

    private void loadPortletApplications()
    {
        logger.info("Retrieving context-roots for portletapplications...");

        // The context roots come from the invoker servlet's init-param; the poll task loads each
        // application once its web context is there.
        String contextRoots = servletConfig.getInitParameter("portlet-applications");
        // A missing or whitespace-only value leaves task null, so no application is loaded from
        // configuration.
        if (contextRoots != null && contextRoots.trim().length() > 0)
        {
            // The regex also trims spaces around each comma: " /a , /b " becomes the list ["/a",
            // "/b"].
            task = new StartupPollTask(servletConfig.getServletContext(), Arrays.asList(contextRoots.trim().split("\\s*,\\s*")), 5000);
        }
    }

    public WebApplicationDefinitionImpl loadPortletApplication(String contextRoot) throws javax.portlet.PortletException
    {
        // Resolves the context root to the web application's directory on disk through the servlet
        // container's cross-context lookup.
        String directoryName = servletConfig.getServletContext().getContext(contextRoot).getRealPath("");

        // Directory of the web application
        File directory = new File(directoryName);

        logger.info("Loading portlet-application from web application: '" + directory.toString() + "'");

        File webXmlFile = new File(directory, "WEB-INF/web.xml");
        File portletXmlFile = new File(directory, "WEB-INF/portlet.xml");

        // Both descriptors must exist; otherwise the method throws before creating or registering
        // anything.
        if (!portletXmlFile.exists() || !webXmlFile.exists())
        {
            // Unable to find web.xml or portlet.xml.
            throw new javax.portlet.PortletException("Unable to find web.xml or portlet.xml in web-application '" + directory.toString() + "'");
        }
        // Create the webApplicationDefinition
        WebApplicationDefinitionImpl webApp = new WebApplicationDefinitionImpl(servletConfig.getServletContext(), contextRoot, contextRoot, webXmlFile);

        XmlHelper xmlPorletAppDef;
        try
        {
            xmlPorletAppDef = new XmlHelper(portletXmlFile);
        }
        catch (Exception e)
        {
            // A parse failure is thrown before any list or registry has been changed.
            throw new javax.portlet.PortletException("Unable to parse portlet.xml from " + directory.toString() + ".", e);
        }

        // Create the portlet-application definition
        PortletApplicationDefinitionImpl portletApp = new PortletApplicationDefinitionImpl(webApp);
        // init reads the portlet definitions from portlet.xml; the application is added to
        // portletApplicationList right after, before any object type is registered.
        portletApp.init(xmlPorletAppDef);

        // Add portletApplication to the registry.
        portletApplicationList.add(portletApp);

        // Create an object type container for the whole portlet-application.
        Translation containerName = new Translation();
        Translation containerDescription = new Translation();

        // Names and descriptions are filled for each locale the Install service reports, so a
        // locale outside this list gets no entry.
        List locales = ServiceLocator.getService(Install.class).getAllLocales();

        for (Locale locale : (List<Locale>) locales)
        {
            containerName.set(locale, webApp.getDisplayName(locale).getDisplayName());
            containerDescription.set(locale, webApp.getDescription(locale).getDescription());
        }

        // The container is keyed by the application's id string, the same key
        // unloadPortletApplication removes.
        WisObjectTypeContainer objectTypeContainer = new WisObjectTypeContainer(portletApp.getId().toString(), new Keyword(containerName), new Keyword(
            containerDescription));
        WisObjectTypeRegistration.getInstance().register(objectTypeContainer);

        // Create and register a WisobjectType for every portlet.
        for (Iterator iterator = portletApp.getPortletDefinitionList().iterator(); iterator.hasNext();)
        {
            PortletDefinition portlet = (PortletDefinition) iterator.next();
            // A portlet whose id is already in the map replaces the earlier definition.
            portlets.put(portlet.getId(), portlet);

            Translation name = new Translation();
            Translation description = new Translation();

            for (Locale locale : (List<Locale>) locales)
            {
                name.set(locale, portlet.getDisplayName(locale).getDisplayName());
                description.set(locale, portlet.getDescription(locale).getDescription());
            }

            // Each portlet's object type is keyed by its id string; this anonymous subclass
            // returns null for the add and edit permissions and keeps the parent's preview
            // behaviour.
            PortletObjectType objectType = new PortletObjectType(portlet.getId().toString(), name, description)
            {
                public boolean isPreviewable()
                {
                    return super.isPreviewable();
                }

                protected PermissionConstants getAddPermission()
                {
                    return null;
                }

                protected PermissionConstants getEditPermission()
                {
                    return null;
                }
            };
            WisObjectTypeRegistration.getInstance().register(objectType, objectTypeContainer);
        }
        logger.info("Portlet-application '" + webApp.getDisplayName(null).getDisplayName() + "'(" + directory.toString() + ") "
            + "is loaded for the use of portlets.");

        // The web application is added last, so it shows in getWebApplications only after all its
        // portlets are registered.
        webApplicationList.add(webApp);

        return webApp;
    }

    public void unloadPortletApplication(ObjectID id)
    {
        // id must belong to a loaded application; lookup happens before anything is removed.
        PortletApplicationDefinitionImpl portletApp = (PortletApplicationDefinitionImpl) portletApplicationList.get(id);
        WebApplicationDefinitionImpl webApp = (WebApplicationDefinitionImpl) portletApp.getWebApplicationDefinition();

        logger.info("Unloading portlet-application " + webApp.getDisplayName(null).getDisplayName() + "...");

        webApplicationList.remove(webApp.getId());
        portletApplicationList.remove(id);

        Iterator it = portletApp.getPortletDefinitionList().iterator();
        while (it.hasNext())
        {
            PortletDefinition portlet = (PortletDefinition) it.next();
            logger.info("Unloading portlet " + portlet.getDisplayName(null).getDisplayName() + "...");
            
            portlets.remove(portlet.getId());

            // Object types are removed with the same string keys used when loading, and the
            // container is removed only after all its portlets.
            WisObjectTypeRegistration.getInstance().remove(portlet.getId().toString());
        }

        WisObjectTypeRegistration.getInstance().remove(portletApp.getId().toString());
        logger.info("Portlet-application " + webApp.getDisplayName(null).getDisplayName() + " is unloaded.");
    }

    public void redeploy(ObjectID id) throws javax.portlet.PortletException
    {
        // The lookup and the context root must be taken before unloadPortletApplication removes
        // the application from the list.
        PortletApplicationDefinitionImpl portletApp = (PortletApplicationDefinitionImpl) portletApplicationList.get(id);
        WebApplicationDefinitionImpl webApp = (WebApplicationDefinitionImpl) portletApp.getWebApplicationDefinition();

        logger.info("Redeploying portlet-application " + webApp.getDisplayName(null).getDisplayName() + "...");

        String contextRoot = webApp.getContextRoot();

        unloadPortletApplication(id);
        // Reloading reads both descriptors from disk again; the returned definition is not used.
        loadPortletApplication(contextRoot);
    }

    public PortletDefinition getPortletDefinition(ObjectID id)
    {
        // Returns null for an id that is not loaded.
        return (PortletDefinition) portlets.get(id);
    }

    public WebApplicationDefinitionListImpl getWebApplications()
    {
        return webApplicationList;
    }

    public PortletApplicationDefinitionListImpl getPortletApplications()
    {
        return portletApplicationList;
    }

    public void destroy()
    {
        // Destroys the studio manager, then the workbase manager, then interrupts the poll task if
        // one was created.
        studioPortletManager.destroy();
        workbasePortletManager.destroy();
        
        if (task != null)
        {
            task.interrupt();
        }
    }

    public String getUrlPattern()
    {
        return urlPattern;
    }

    public IWisPortletManager getPortletManager(String name)
    {
        // Names are matched exactly against the two constants; any other name throws
        // IllegalArgumentException, and a null name throws NullPointerException from equals.
        if (name.equals(WORKBASE_PORTLET_CONTAINER))
        {
            return workbasePortletManager;
        }
        if (name.equals(STUDIO_PORTLET_CONTAINER))
        {
            return studioPortletManager;
        }
        
        throw new IllegalArgumentException("The string " + name + " does not correspondent with a portletmanager.");
    }

    /**
     * @return the studioPortletManager
     */
    public StudioPortletManager getStudioPortletManager()
    {
        return this.studioPortletManager;
    }

    public void executePortlet(HttpServletRequest request, HttpServletResponse response)
    {
        // Create url manager
        UrlController urlController = new UrlController(request);

        try
        {
            // The wrapper is written before and after the manager's output, so the portlet markup
            // lands inside the body element.
            response.getWriter().write("<html><head></head><body>");
            
            // Execute register portlet manager
            urlController.getPortletManager().executePortlet(urlController, request, response);

            response.getWriter().write("</body></html>");
        } 
        catch (IOException e)
        {
            // The IOException is logged, not rethrown; if the opening write fails, the portlet is
            // never executed.
            logger.error("Unable to write portlet output to the response.", e);
        }
    }
}
