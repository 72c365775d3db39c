/*
 * Keeps one initialized Pluto factory per portlet API interface and answers lookups by interface.
 * A static table pairs each interface with a default factory class. The constructor stores the
 * servlet config and then creates and initializes every pair, so the config must be set before any
 * registration. Each created factory goes into a map keyed by interface, which getFactory reads,
 * and onto the front of a list. Subclasses can register more pairs through the protected add
 * methods, and a later registration for the same interface replaces the earlier map entry.
 */
package com.norvatro.plugins.contentmanagement.portlets.services.factorymanager;

import com.norvatro.plugins.contentmanagement.portlets.factory.ObjectIDFactoryImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.ControllerFactoryImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortalContext;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.ServletConfig;

import org.apache.log4j.Logger;
import org.apache.pluto.factory.Factory;
import org.apache.pluto.factory.ObjectIDFactory;
import org.apache.pluto.factory.impl.ActionRequestFactoryImpl;
import org.apache.pluto.factory.impl.ActionResponseFactoryImpl;
import org.apache.pluto.factory.impl.PortalContextFactoryImpl;
import org.apache.pluto.factory.impl.PortletConfigFactoryImpl;
import org.apache.pluto.factory.impl.PortletContextFactoryImpl;
import org.apache.pluto.factory.impl.PortletPreferencesFactoryImpl;
import org.apache.pluto.factory.impl.PortletSessionFactoryImpl;
import org.apache.pluto.factory.impl.PortletURLFactoryImpl;
import org.apache.pluto.factory.impl.RenderRequestFactoryImpl;
import org.apache.pluto.factory.impl.RenderResponseFactoryImpl;
import org.apache.pluto.invoker.PortletInvoker;
import org.apache.pluto.invoker.impl.PortletInvokerFactoryImpl;
import org.apache.pluto.om.ControllerFactory;
import org.apache.pluto.services.factory.FactoryManagerService;
import org.apache.pluto.util.NamespaceMapper;
import org.apache.pluto.util.impl.NamespaceMapperFactoryImpl;

public abstract class AbstractFactoryManagerService implements FactoryManagerService {

    private static final Logger logger = Logger.getLogger(AbstractFactoryManagerService.class);
    
    /** mapping from interface to factory */
    private Map<Class<?>,Factory> factoryMap = new HashMap<Class<?>,Factory>();
    
    /**
     * Holds every registered factory, newest first, because each add inserts at index 0; unlike
     * the map, it keeps a factory even after a later one replaces it for the same interface.
     */
    private List<Factory> factoryList = new LinkedList<Factory>();
    
    /** mapping from interface to default factory "implementation" class */
    private static Map<Class<?>,Class<? extends Factory>> defaultFactoryMap = new HashMap<Class<?>,Class<? extends Factory>>();

    /**
     * Set only by the constructor; add refuses to register anything while it is null.
     */
    private ServletConfig servletConfig = null;
    
    static {
        // Keys are the interfaces callers pass to getFactory. Values must be concrete Factory
        // classes with a public no-argument constructor, since add creates them with newInstance.
        // A key put twice keeps just one entry.
        defaultFactoryMap.put(ActionRequest.class,  ActionRequestFactoryImpl.class);
        defaultFactoryMap.put(RenderRequest.class,  RenderRequestFactoryImpl.class);
        defaultFactoryMap.put(RenderResponse.class, RenderResponseFactoryImpl.class);
        defaultFactoryMap.put(PortletSession.class, PortletSessionFactoryImpl.class);
        defaultFactoryMap.put(PortletConfig.class,  PortletConfigFactoryImpl.class);
        defaultFactoryMap.put(PortletContext.class, PortletContextFactoryImpl.class);
        defaultFactoryMap.put(PortletPreferences.class, PortletPreferencesFactoryImpl.class);
        defaultFactoryMap.put(PortalContext.class,  PortalContextFactoryImpl.class);
        defaultFactoryMap.put(ActionResponse.class, ActionResponseFactoryImpl.class);
        defaultFactoryMap.put(PortletURL.class,     PortletURLFactoryImpl.class);
        defaultFactoryMap.put(PortletPreferences.class, PortletPreferencesFactoryImpl.class);
        defaultFactoryMap.put(PortletInvoker.class, PortletInvokerFactoryImpl.class);
        defaultFactoryMap.put(NamespaceMapper.class,   NamespaceMapperFactoryImpl.class);
        defaultFactoryMap.put(ObjectIDFactory.class, ObjectIDFactoryImpl.class);
        defaultFactoryMap.put(ControllerFactory.class,  ControllerFactoryImpl.class);
    }

    public AbstractFactoryManagerService(ServletConfig servletConfig){
        this.servletConfig = servletConfig;
        // Runs after the field assignment above, so add sees the config. With a null config every
        // default fails and is logged, and getFactory then returns null for each of them.
        add(defaultFactoryMap);
    }
    
    /**
     * Adds <code>factories</code> to this Factory Manager service implementation.
     * 
     * @param factories
     */
    protected void add(Map factories ) {
        
        // HashMap iteration has no defined order, so the defaults are initialized, and placed in
        // the list, in an unspecified order.
        Iterator it = factories.entrySet().iterator();
        
        while ( it.hasNext() ) {
            Map.Entry entry = (Map.Entry)it.next();
            // A failure for one pair is logged and skipped, so the remaining factories are still
            // registered and the constructor does not throw.
            try {
                add((Class)entry.getKey(), (Class)entry.getValue() ); 
            } catch (Exception e) {
                logger.error( "Unable to load factory(Interface:" + entry.getKey().toString() + ", Implementation:" + entry.getValue().toString() + ")", e);
                e.printStackTrace();
            } 
        }        
    }
    
    /**
     * Adds <code>implClass</code> as a factory for interface <code>iface</code> to
     * this Factory Manager service implementation.
     * 
     * @param iface
     * @param implClass
     * @throws Exception 
     */
    protected void add(Class iface, Class implClass) throws Exception
    {
        if ( servletConfig == null ) throw new IllegalStateException("Construct AbstractFactoryManagerService with a ServletConfig first.");
        // Instantiation and cast failures propagate unwrapped; only errors from init are wrapped
        // below.
        Factory factory = (Factory)implClass.newInstance();
        try{
            // Each factory gets an empty property map. Any init failure becomes a plain Exception
            // that keeps the original cause.
            factory.init(servletConfig, new HashMap<Object,Object>());
        } catch (Exception e){
            throw new Exception("Unable to initialize factory.", e);
        }
        // The map and list are updated only after init succeeds, so a factory that fails to
        // initialize is never returned.
        factoryMap.put(iface, factory);
        factoryList.add(0,factory);
        
    }
    
    
    /**
     * <p>
     * Retrieve the factory associated with <code>iface</code>.
     * </p>
     *
     *
     * @see org.apache.pluto.services.factory.FactoryManagerService#getFactory(java.lang.Class)
     */
    public Factory getFactory(Class iface) {
        // Returns null for an interface that was never registered or whose factory failed to load.
        return factoryMap.get(iface);
    }
    
    /**
     * Does nothing and ignores the config passed here; registration happens in the constructor.
     */
    public void init(ServletConfig config) {
        
    }
    
    public void destroy() {
        
    }
}
