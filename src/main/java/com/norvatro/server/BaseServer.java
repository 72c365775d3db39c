/*
 * Bootstraps and tears down the server as a process-wide singleton held in a static field. The
 * constructor loads configuration and registers the event notifiers and security provider in
 * ServiceLocator. initialize, reached through a join point, then does the rest in order: JNDI and
 * JDBC setup, SQL helper choice, license check, OSGi launch, service publication, installation
 * verification, scheduler, kernel and plugins. The OSGi start level is raised after each phase.
 * stop and the failure path of start both end in dispose, which undoes this work and clears the
 * singleton. Lifecycle listeners are told when the server is starting, started, stopping and
 * stopped.
 */
package com.norvatro.server;

import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.ddl.sql.SqlHelperFactory;
import com.norvatro.domain.DefaultDomainObjectResolver;
import com.norvatro.domain.DomainObjectResolver;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.DefaultBeanPropertyHelper;
import com.norvatro.domain.deletionmanager.DeletionManager;
import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.jndi.db.JndiRegistry;
import com.norvatro.jndi.registration.IRegistrationHandler;
import com.norvatro.jndi.transaction.DefaultTransactionManager;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.kernel.ModuleController;
import com.norvatro.license.OsgiLicenseControl;
import com.norvatro.osgi.FelixOsgiLauncher;
import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.osgi.bundle.BundleLocatorFactory;
import com.norvatro.osgi.bundle.BundleLocatorFactoryImpl;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.events.SpiderEventNotifierImpl;
import com.norvatro.osgi.services.events.SpiderVetoEventNotifierImpl;
import com.norvatro.osgi.services.events.api.SpiderEventNotifier;
import com.norvatro.osgi.services.events.api.SpiderVetoEventNotifier;
import com.norvatro.plugins.IPlugin;
import com.norvatro.plugins.IPluginWithServletContext;
import com.norvatro.plugins.InitializePluginException;
import com.norvatro.plugins.NoSuchPluginException;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.discussions.DiscussionsPlugin;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.jmx.JMXPlugin;
import com.norvatro.plugins.license.LicensePlugin;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.searchengine.Searchengine;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.versionmanagement.VersionManagement;
import com.norvatro.security.ManagedSecurityProvider;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SecurityProviderManager;
import com.norvatro.server.lifecycle.LifeCycleListener;
import com.norvatro.server.lifecycle.LifeCycleListenerSupport;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.verifier.InstallationVersionVerifier;
import com.norvatro.server.verifier.VerificationException;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ConfigException;
import com.norvatro.services.ConfigurationHelper;
import com.norvatro.services.ConfigurationImpl;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.ErrorReport;
import com.norvatro.services.api.Help;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Locations;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.context.ContextThreadFactory;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.JdbcConnectorDataSource;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.date.impl.DefaultDateFormatter;
import com.norvatro.services.jmx.JMXHelper;
import com.norvatro.services.scheduling.SchedulingService;
import com.norvatro.services.transaction.TransactionTemplateFactory;
import com.norvatro.vetoable.api.EventNotifier;

import de.schlichtherle.util.ObfuscatedString;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;
import org.quartz.SchedulerException;

/**
 * The BaseServer provides a basic config and life cycle management..
 * This class is Singleton. Use static methods to retrieve the current instance.
 *
 *
 */
public class BaseServer {

    // OSGi start levels set during startup.
    private static final int START_LEVEL_OSGI_STARTED = 10;

    /**
     * OSGi start levels rise 10, 15, 20, 30, 40 in the order initialize reaches each phase. This
     * one is set once the database has been verified and the DaoConfigurator exists.
     */
    public static final int START_LEVEL_DAO_STARTED = 15;

    /**
     * Set after every plugin in the start list has been created and had init called, but before
     * any plugin's start runs.
     */
    private static final int START_LEVEL_PLUGINS_INITIALIZED = 20;

    /**
     * Set after startPlugins, before plugin listeners are registered and before the scheduler
     * starts.
     */
    private static final int START_LEVEL_PLUGINS_STARTED = 30;
    /**
     * The last level, set only after started is true and dateStarted is recorded.
     */
    private static final int START_LEVEL_BASESERVER_STARTED = 40;


    private static final Logger logger = Logger.getLogger(BaseServer.class);

    /**
     * Static and never cleared by dispose, so listeners added through addListener stay registered
     * across a stop and a later start.
     */
    private static LifeCycleListenerSupport lifecycleSupport = new LifeCycleListenerSupport();

    /**
     * Singleton; set by BaseServer.start(ServletContext, ApplicationServer) and cleared on dispose.
     */
    private static BaseServer baseServer;

    /**
     * Null until initialize reaches the kernel step, so getKernelModuleController returns null
     * before that; dispose checks for null before stopping it.
     */
    private ModuleController moduleController;

    /**
     * SqlHelper specific for this installation.
     */
    private ISqlHelper databaseHelper;

    /**
     * Supplies the registration handler that initialize uses to configure JNDI and the transaction
     * manager.
     */
    private ApplicationServer appServer;

    /**
     * A LinkedHashMap keeps insertion order, so startPlugins, registerListeners and stopPlugins
     * walk the plugins in the order getPlugin created them. It stays null until createPlugins
     * runs, so getPlugin and getStartedPlugin must not be called before then.
     */
    private LinkedHashMap<Class<? extends IPlugin>, IPlugin> plugins;

    /**
     * Is set to true when BaseServer was started normally.
     * Is set to false when stopping BaseServer.
     */
    private boolean started = false;

    /**
     * Passed to the OSGi launcher and to plugins that implement IPluginWithServletContext.
     */
    private ServletContext servletContext;

    /**
     * Created just before the DAO start level is set; dispose unloads it only if it was created.
     */
    private DaoConfigurator daoConfigurator;

    /**
     * Null until initialize reaches the scheduler step; getSchedulingService throws while it is
     * null.
     */
    private SchedulingService schedulingService;

    /**
     * Null until initialize completes, and left null if the license check ends initialize early.
     */
    private Date dateStarted;

    /**
     * Null if initialize returned before the OSGi step, which is why dispose checks it for null.
     */
    private OsgiLauncher osgiLauncher;

	/**
	 * Declared above the static block so that it is already assigned when initJoinPoints reads it;
	 * static initializers run in textual order.
	 */
	private static final Class joinPointClass = 

		BaseServer.class;

    static {
        // Join points must be loaded before initialize or stop can dispatch through them. This
        // runs once, when the class loads, so the license services exist before any instance is
        // built.
        initJoinPoints();
        // Register the server version and license checker services.
        resetLicenseCache();
    }

    /**
     * Calls initialize and lets any Throwable escape unchecked through rethrow, so checked
     * exceptions pass out of a method that declares none.
     */
    void aw$INVOKE$_AW_$initialize39797com_norvatro_server_BaseServer() {
        try {
            initialize();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Puts a fresh WorkplaceServerVersion and LicenseChecker into ServiceLocator, replacing
     * earlier ones. The single LicenseChecker instance is registered under both the LicenseChecker
     * and OsgiLicenseControl keys, so both lookups reach the same object. Calling it again swaps
     * both for new instances.
     */
    public static void resetLicenseCache() {

        ServiceLocator.getInstance().loadService(WorkplaceServerVersion.class, new WorkplaceServerVersion());

        LicenseChecker licenseChecker = new LicenseChecker();
        ServiceLocator.getInstance().loadService(LicenseChecker.class, licenseChecker);
        ServiceLocator.getInstance().loadService(OsgiLicenseControl.class, licenseChecker);

        // Also publishes the new checker to OSGi when a registration service is available.
        putOsgiLicenseControl();
    }

    /**
     * Does nothing when ServiceLocator has no OsgiServiceRegistration. initialize calls it again
     * after the OSGi launcher has started.
     */
    private static void putOsgiLicenseControl() {

        // Publishes the object stored under LicenseChecker, so the OSGi side sees whatever the
        // most recent resetLicenseCache registered.
        OsgiServiceRegistration osgiService = (OsgiServiceRegistration) ServiceLocator.getService(OsgiServiceRegistration.class);

        if (osgiService != null) {

            osgiService.registerService(OsgiLicenseControl.class, ServiceLocator.getService(LicenseChecker.class));

        }

    }

    /**
     * Creates the base server and registers its core services.
     */
    private BaseServer(ServletContext servletContext, ApplicationServer appServer) throws ConfigException {
        // Configuration is loaded before any service is registered. A ConfigException thrown here
        // reaches start, where it is logged and rethrown.
        this.appServer = appServer;
        this.servletContext = servletContext;

        ConfigurationImpl configurationImpl = new ConfigurationImpl(servletContext);
        ConfigurationHelper.loadConfig(configurationImpl);

        // One EventNotifierImpl instance is registered directly and also handed to both Spider
        // notifier wrappers, so all three keys are built around the same listener store.
        EventNotifier eventNotifier = new EventNotifierImpl();

        // Register the EventNotifier for Kernel & Spider
        ServiceLocator.getInstance().loadService(EventNotifier.class, eventNotifier);
        ServiceLocator.getInstance().loadService(SpiderEventNotifier.class, new SpiderEventNotifierImpl(eventNotifier));
        ServiceLocator.getInstance().loadService(SpiderVetoEventNotifier.class, new SpiderVetoEventNotifierImpl(eventNotifier));

        // Set the jmx domain based on the install name.
        JMXHelper.setDomainName(ServiceLocator.getService(Install.class).getInstallName());

        // One ManagedSecurityProvider is registered under both SecurityProvider and
        // SecurityProviderManager, so both keys return the same object.
        ManagedSecurityProvider managedSecurityProvider = new ManagedSecurityProvider();
        ServiceLocator.getInstance().loadService(SecurityProvider.class, managedSecurityProvider);
        ServiceLocator.getInstance().loadService(SecurityProviderManager.class, managedSecurityProvider);
    }

 

    @Privileged
    protected void initialize() throws Exception {
        // The startup body is in the aw$original$ method below; this call dispatches to it through
        // the join point class registered in initJoinPoints.
        BaseServer_1_482239973_871091717___AW_JoinPoint.invoke(this, this);
    }

    @Privileged
    void aw$original$_AW_$initialize$_AW_$com_norvatro_server_BaseServer() throws Exception {
        
        IRegistrationHandler appServerHandler = appServer.getRegistrationHandler();

        // A DefaultTransactionManager is installed only when the handler reports a transaction
        // context name; with null, no transaction manager is set here.
        if (appServerHandler.getTransactionContextName() != null) {
            TransactionManager.setTransactionManager(new DefaultTransactionManager(appServerHandler));
        }

        // JNDI is configured from the handler before JdbcConnector.configure, and the connection
        // acquired next comes through JdbcConnector.
        JndiRegistry.configure(appServerHandler);
        JdbcConnector.configure();

        // The connection is borrowed only to read database metadata for choosing the SQL helper.
        Connection conn = JdbcConnector.acquireConnection();

        try {

            DatabaseMetaData dbMetaData = conn.getMetaData();
            databaseHelper = SqlHelperFactory.getInstance().getSqlHelper(dbMetaData);

        } finally {

            // Released in finally, so the connection goes back even if reading metadata or
            // choosing the helper throws.
            JdbcConnector.releaseConnection(conn);

        }

        // Registered in ServiceLocator; a separate DefaultDateFormatter instance is loaded through
        // ServiceHelper further down.
        ServiceLocator.getInstance().loadService(DateFormatter.class, new DefaultDateFormatter());

        // Check valid license...
        if (!ServiceLocator.getService(LicenseChecker.class).isLicenseValid()) {

            // An invalid license logs and returns without throwing. start then still logs "ready"
            // and fires serverStarted, but started stays false and OSGi, plugins and the scheduler
            // are never started.
            Exception e = new Exception("License not valid (BaseServer start aborted)");
            logger.fatal(e.getMessage(), e);
            e.printStackTrace();
            return;

        }

        // *** Start OSGI subsystem ***.
        ServiceLocator.getInstance().loadService(BundleLocatorFactory.class, new BundleLocatorFactoryImpl());

        //start the osgi container manually here
        osgiLauncher = new FelixOsgiLauncher(servletContext);

        // The launcher is registered in ServiceLocator before start is called on it.
        ServiceLocator.getInstance().loadService(OsgiLauncher.class, osgiLauncher);

        // The license control is pushed to OSGi only after this call.
        osgiLauncher.start();

        // Register the license control with OSGi now that the container is running
        putOsgiLicenseControl();

        // set the startlevel to startlevel -> osgi ready
        osgiLauncher.setStartLevel(START_LEVEL_OSGI_STARTED);


        //
        // *** Core BaseServer services
        //
        ServiceLocator.getInstance().loadService(BeanPropertyHelper.class, new DefaultBeanPropertyHelper());

        //*** Setting Services to OSGI ***

        ServiceHelper.getInstance().loadService(DateFormatter.class, new DefaultDateFormatter());

        // ServiceHelper calls in this section load services into the OSGi side, separate from
        // ServiceLocator.
        ServiceHelper.getInstance().loadService(DomainObjectResolver.class, new DefaultDomainObjectResolver());

        // A DataSource wrapping JdbcConnector under the name "default".
        DataSource dataSource = new JdbcConnectorDataSource("default");
        ServiceHelper.getInstance().loadService(DataSource.class, dataSource);

        // Provide transaction template
        TransactionTemplateFactory tranTemplateFactory = new TransactionTemplateFactory(new ContextThreadFactory());
        // The template factory is given a ContextThreadFactory.
        ServiceHelper.getInstance().loadService(TransactionTemplateFactory.class, tranTemplateFactory);

        // Copies existing ServiceLocator entries into ServiceHelper instead of building new
        // instances, so both registries hold the same objects.
        registerServicesForOsgi(SpiderEventNotifier.class, SpiderVetoEventNotifier.class);
        registerServicesForOsgi(BundleLocatorFactory.class);

        // These configuration services are re-published to OSGi as already registered in
        // ServiceLocator.
        registerServicesForOsgi(Install.class, Vendor.class, Locations.class, Help.class, ErrorReport.class, HttpPath.class);
        
        // At this point we should investigate if this is a valid installation
        
        logger.info("Validating installation");

        // The version object placed in ServiceLocator by resetLicenseCache.
        WorkplaceServerVersion workplaceServerVersion = (WorkplaceServerVersion) ServiceLocator.getService(WorkplaceServerVersion.class);

        InstallationVersionInfo warInfo = workplaceServerVersion.getWarVersionInfo();

        // The verifier class is named by the WAR version info and loaded reflectively, so it must
        // be visible to BaseServer's class loader and have a public no-argument constructor.
        String verifierClassName = warInfo.getVerifierClassName();

        if (logger.isDebugEnabled())
            logger.debug("Start verifier using FQN " + verifierClassName);

        InstallationVersionVerifier verifier;

        try {

            // Any failure in loading, instantiating, casting or initializing the verifier is
            // wrapped in a ConfigException naming the class.
            verifier = (InstallationVersionVerifier) BaseServer.class.getClassLoader().loadClass(verifierClassName).newInstance();

            if (logger.isDebugEnabled())
                logger.debug("Verifier started, initializing");

            verifier.initialize(warInfo);

            if (logger.isDebugEnabled())
                logger.debug("Verifier initialized");

        } catch (Exception e) {

            throw new ConfigException("Failed to initialize installation verifier with FQN " + verifierClassName, e);

        }

        if (logger.isDebugEnabled())
            logger.debug("Verifying database");
                
        try {
            
            // A VerificationException is logged as fatal and rethrown; start catches it, resets
            // the server and wraps it in a ConfigException.
            verifier.verifyDatabase();
            
        } catch (VerificationException e) {
            
            logger.fatal(e.getMessage(), e);
            throw e;
            
        }

        if (logger.isDebugEnabled())
            logger.debug("Database valid");
        
        logger.info("Installation valid");

        daoConfigurator = new DaoConfigurator();

        // Raised only after the database check passed, so this level is never reached on an
        // invalid installation.
        osgiLauncher.setStartLevel(START_LEVEL_DAO_STARTED);

        //add schedulingservice

        logger.info("Initializing scheduler");

        schedulingService = new SchedulingService();
        // The scheduler is set up with the database helper here but not started until the end of
        // initialize, after plugins and listeners.
        schedulingService.init(databaseHelper);

        moduleController = new ModuleController();

        // The kernel module controller is initialized and started before any plugin is created.
        moduleController.init();

        moduleController.start();

        // Plugins are created and started in this order.
        List<Class<? extends IPlugin>> startPlugins = new ArrayList<Class<? extends IPlugin>>();
        // The plugins map keeps insertion order, so this list fixes the order in which the plugins
        // are initialized, started, given listeners and stopped.
        startPlugins.add(UserManagement.class);
        startPlugins.add(NotificationPlugin.class);
        startPlugins.add(ContentManagement.class);
        // The discussions plugin.
        startPlugins.add(DiscussionsPlugin.class);
        startPlugins.add(FileSystem.class);

        startPlugins.add(VersionManagement.class);

        startPlugins.add(Searchengine.class);

        startPlugins.add(AssistantPlugin.class);
        
        startPlugins.add(LicensePlugin.class);

        startPlugins.add(JMXPlugin.class);


        // A plugin whose creation or init throws is logged and skipped; the remaining plugins are
        // still created.
        createPlugins(startPlugins);

        osgiLauncher.setStartLevel(START_LEVEL_PLUGINS_INITIALIZED);

        // A plugin whose start throws is removed from the map, so it gets no listeners and is not
        // stopped later.
        startPlugins();

        osgiLauncher.setStartLevel(START_LEVEL_PLUGINS_STARTED);

        // Listeners are registered only after startPlugins, so only plugins that started
        // successfully are asked to register.
        registerListeners();
        ManagedSecurityProvider.initialize();

        logger.info("Starting scheduler");

        // The scheduler starts only after plugins and listeners are in place; getSchedulingService
        // cannot throw here because the service was created above.
        getSchedulingService().start();

        // started becomes true only here, so isStarted is false during every earlier step and
        // after an early license return.
        started = true;

        this.dateStarted = new Date();

        // Raise the start level last, so modules relying on BaseServer services start
        // after the BaseServer has been fully started.
        osgiLauncher.setStartLevel(START_LEVEL_BASESERVER_STARTED);

        // *** Finished OSGI initialisation ***.

    }

    /**
     * Registers the implementation in ServiceLocator and also in ServiceHelper, because osgi
     * defaults to true.
     */
    private <T> void loadService(Class<T> clazz, T impl) {

        loadService(clazz, impl, true);

    }

    /**
     * Always registers in ServiceLocator; registers in ServiceHelper only when osgi is true.
     */
    private <T> void loadService(Class<T> clazz, T impl, boolean osgi) {

        ServiceLocator.getInstance().loadService(clazz, impl);

        if (osgi) {

            ServiceHelper.getInstance().loadService(clazz, impl);

        }

    }

    /**
     * For each class, looks up the current ServiceLocator entry and loads that same object into
     * ServiceHelper, in argument order.
     */
    private void registerServicesForOsgi(Class... services) {

        ServiceHelper helper = ServiceHelper.getInstance();

        for (Class serviceClass : services) {

            helper.loadService(serviceClass, ServiceLocator.getService(serviceClass));

        }

    }

    /**
     * Returns SqlHelper.
     * @return sqlhelper for current database.
     */
    public ISqlHelper getDatabaseHelper() {
        // Null until initialize has read the database metadata.
        return databaseHelper;
    }

    /**
     * Returns the database type; e.g. MySQL
     */
    public String getDatabaseType() {
        // Asks the SQL helper for its identifier, so it needs initialize to have set
        // databaseHelper first.
        return databaseHelper.getIdentifier();
    }

    /**
     * @return true if the BaseServer is started.
     */
    public static boolean isStarted() {
        // Needs both a live singleton and a finished initialize; an instance left by a license
        // abort reports false.
        return (baseServer != null) && baseServer.started;
    }

    /**
     * Creates the BaseServer singleton instance.
     *
     * @param servletContext ServletContext required to retrieve the base server config.
     * @throws IllegalStateException if the BaseServer is already started.
     */
    public synchronized static void start(ServletContext servletContext, ApplicationServer appServer) throws ConfigException {

        // Only a fully started server blocks a new start. After a license abort a new instance
        // replaces the old one.
        if (isStarted()) {

            throw new IllegalStateException("BaseServer is already started");

        }

        try {

            // The reported startup time covers both the constructor and initialize.
            long start = System.currentTimeMillis();

            logger.info("Starting BaseServer...");

            // serverStarting fires before the instance exists; serverStarted fires only if the
            // constructor and initialize both return.
            lifecycleSupport.serverStarting();

            // The static field is assigned before initialize runs, so getInstance already returns
            // this instance while initialization is still in progress.
            baseServer = new BaseServer(servletContext, appServer);
            baseServer.initialize();

            long end = System.currentTimeMillis();

            logger.info("BaseServer ready (startup time: " + (end - start) + " ms)");

            lifecycleSupport.serverStarted();

        } catch (Exception e) {

            // If an instance was assigned, reset disposes whatever was set up and clears the
            // singleton before the failure is wrapped in a ConfigException.
            logger.error(e, e);
            if (baseServer != null) {

                baseServer.reset();

            }

            throw new ConfigException("BaseServer failed to start", e);

        }

    }

    /**
     * Returns the BaseServer Singleton instance.
     * @returns the instance
     */
    public static BaseServer getInstance() {

        // Checks only for null, so it returns an instance that is not yet started, including
        // during initialize and after a license abort.
        if (baseServer == null) {

            throw new IllegalStateException("BaseServer is not started");

        }

        return baseServer;

    }

    /**
     * Returns the ApplicationServer.
     * @return the applicationServer
     */
    public ApplicationServer getAppServer() {
        return appServer;
    }

    /**
     * Stops the basesever normally.
     *
     * @exception IllegalStateException if the BaseServer has not been started
     */
    @Privileged
    public synchronized void stop() throws IllegalStateException {
    	// The stop body is in the aw$original$ method below, reached through the join point class.
    	BaseServer_1__1884390349_3541623___AW_JoinPoint.invoke(this, this);
    }


     @Privileged
     void aw$original$_AW_$stop$_AW_$com_norvatro_server_BaseServer() throws IllegalStateException {
        // Throws after a license abort or a reset, because started was never set or has been
        // cleared.
        if (!started) {
            throw new IllegalStateException("BaseServer is not started");
        }

        // serverStopped is fired only on this normal path; reset goes through dispose, which fires
        // serverStopping only.
        dispose();

        logger.info("BaseServer stopped normally.");
        lifecycleSupport.serverStopped();
    }

    /**
     * Stops the BaseServer abnormally.
     */
    private synchronized void reset() {

        // Called from start's failure path, so dispose must cope with any partly initialized
        // state.
        dispose();

        //Logger is still active?  If so, make sure we use it one last time
        if (logger.getAllAppenders().hasMoreElements()) {

            // When log4j has no appenders, the message goes to standard error so it is not lost.
            logger.fatal("BaseServer stopped abnormally.");

        } else {

            System.err.println("BaseServer stopped abnormally.");

        }

    }

    /**
     * Disposes the BaseServer resources.
     */
    private synchronized void dispose() {

        logger.info("Stopping BaseServer...");
        // Fired on both normal and abnormal stops, before anything is torn down.
        lifecycleSupport.serverStopping();

        // Cleared first, so isStarted is false for the whole teardown.
        started = false;

        // Plugins are stopped before OSGi, the kernel and the scheduler.
        stopPlugins();

        // Each resource is checked for null because dispose can run after initialize stopped part
        // way.
        if (osgiLauncher != null) {

            osgiLauncher.stop();

        }

        if (moduleController != null) {
            try {
                // Catches Throwable so that a kernel failure does not skip stopping the scheduler
                // or the static unloads below.
                moduleController.stop();
            } catch (Throwable t) {
                logger.error("Error while stopping the kernel", t);
            }
        }

        logger.info("Stopping scheduler");

        try {

            if (schedulingService != null) {

                // A SchedulerException is logged, and teardown continues.
                schedulingService.stop();

            }

        } catch (SchedulerException e) {

            logger.error("Failed to stop Scheduling Service", e);

        }

        if (daoConfigurator != null) {

            daoConfigurator.unload();

        }

        // Clears the static caches, the JDBC connector, the JNDI registry and the transaction
        // manager, in that order.
        CacheFactory.clearCaches();
        JdbcConnector.unload();
        JndiRegistry.unload();
        TransactionManager.unload();

        // Clearing the singleton makes getInstance throw and lets start build a new instance.
        baseServer = null;

    }


    /**
     * Creates registered plugins
     */
    private void createPlugins(List<Class<? extends IPlugin>> pluginClasses) {

        // Replaces any earlier map, so each call to createPlugins starts from an empty set.
        plugins = new LinkedHashMap<Class<? extends IPlugin>, IPlugin>();

        logger.info("Initializing plugins...");

        for (Class clazz : pluginClasses) {

            // Initialize plugin
            try {

                // getPlugin both creates and initializes the plugin, adding it to the map as a
                // side effect.
                getPlugin(clazz);

            } catch (Exception e) {

                // Logged only; the loop goes on to the next plugin class.
                logger.error("Error while initializing plugin " + clazz + " at startup.", e);
            }
        }

        logger.info("Plugins initialized...");
    }


    /**
     * Registers all plugin listeners.
     */
    private void registerListeners() {

        logger.info("Registering listeners...");

        // Register the listeners of all plugins.
        Iterator i = plugins.values().iterator();

        while (i.hasNext()) {

            // Null values are skipped; each other plugin registers veto listeners before non-veto
            // ones.
            IPlugin plugin = (IPlugin) i.next();

            if (plugin != null) {

                plugin.registerVetoListeners();

                plugin.registerNonVetoListeners();

            }

        }

        //Instantiate is called on the deletionManager singleton class, to make sure it exists so
        //that spaces deletion and other deletion events work.
        DeletionManager.getInstance();

        logger.info("Listeners registered...");

    }


    /**
     * Starts all plugins.
     */
    private void startPlugins() {

        logger.info("Starting plugins...");

        // Start all plugins.
        Iterator iter = plugins.values().iterator();

        while (iter.hasNext()) {

            IPlugin plugin = (IPlugin) iter.next();

            try {

                // Uses the iterator's remove so the map can be changed safely while it is being
                // walked.
                plugin.start();

            } catch (Exception e) {

                // The failing plugin is dropped from the map by the removal that follows.
                logger.error("Unable to start " + plugin.getClass().getName() + ".", e);

                // Release the plugin from the collection
                iter.remove();

            }

        }

        logger.info("Plugins started.");

    }

    /**
     * Stops all plugins.
     */
    private void stopPlugins() {
        logger.info("Stopping plugins...");

        // Null when dispose runs before createPlugins, for example after a failure early in
        // initialize.
        if (plugins != null) {

            // Stop each plugin but continue if any exception happens.
            Iterator iter = plugins.values().iterator();

            while (iter.hasNext()) {

                IPlugin plugin = (IPlugin) iter.next();

                try {

                    // Each plugin's exception is logged so that the remaining plugins are still
                    // stopped.
                    plugin.stop();

                } catch (Exception e) {

                    logger.error("Unable to stop " + plugin.getClass().getName() + ".", e);

                }

            }

        }

        logger.info("Plugins succesfully stopped.");
    }

    /**
     * Gets a plugin of which its class is equal to request param. If an instance
     * of this plugin is already initialized previously, it will return its reference.
     * Otherwise, it will create and initialize an instance of this plugin.
     */
    public <T extends IPlugin> T getPlugin(Class<T> clazz) throws InitializePluginException, NoSuchPluginException {

        // Look in the plugins of this BaseServer if it already exists
        if (!plugins.containsKey(clazz)) {

            IPlugin plugin;

            // Create a temp reference for the plugin.
            try {

                // newInstance needs a public no-argument constructor; instantiation failures, and
                // failures in the license branch, are wrapped in NoSuchPluginException.
                plugins.put(clazz, clazz.newInstance());

                plugin = plugins.get(clazz);

                // A LicensePlugin is accepted only when check throws an exception whose message
                // equals the fixed string built below. A normal return or any other message ends
                // in a RuntimeException. A null message makes equals throw. Every one of these
                // outcomes leaves as NoSuchPluginException.
                if(plugin instanceof LicensePlugin) {
                    
                    boolean exceptionThrown = false;
                    
                    try {
                        
                        ((LicensePlugin)plugin).check();
                        
                    } catch(Exception e) {
                        
                        if(e.getMessage().equals(new ObfuscatedString(new long[]{8710460891902789165L,-6209592434862254146L,3751597261195124514L,-8625049858462499957L,1566249677083991780L,5980590320417045540L,6488657913761264667L,7694402886486649811L,6790120207680729582L,5449282807606621078L,-8673344902335890680L,3744303807464534805L,8747149165245613200L,-5864924576287313774L,-6893521287460940747L,3922001742371887499L,-5496410507073995962L}).toString())) {
                            
                            exceptionThrown = true;
                        
                        }                    
                        
                    }
                    
                    if(!exceptionThrown) {

                    	throw new RuntimeException();
                        
                    }
                    
                }
                
                
            } catch (Exception e) {

                throw new NoSuchPluginException(clazz, e);

            }

            //Start the plugin

            try {

                // Plugins that implement IPluginWithServletContext receive the servlet context in
                // init; any init failure becomes an InitializePluginException.
                if (plugin instanceof IPluginWithServletContext) {

                    ((IPluginWithServletContext) plugin).init(servletContext);

                } else {

                    plugin.init();

                }

            } catch (Exception e) {

                throw new InitializePluginException(clazz, e);

            }

        }

        // A class already in the map is returned as it is, with no new instance and no second
        // init.
        return (T) plugins.get(clazz);

    }

    /**
     * Returns the running instances of plugin, if the argument is non-null and the plugin is actually
     * running within the BaseServer. Null is returned otherwise.
     *
     * @param clazz the plugin class to retrieve.
     * @return the plugin
     */
    public <T extends IPlugin> T getStartedPlugin(Class<T> clazz) {

        // A plain map lookup with no creation; it returns null for a class that is absent,
        // including a plugin removed because its start failed.
        return (T) plugins.get(clazz);

    }

    /**
     * Returns the Kernel ModuleController Instance
     * @return module controller instance
     */
    public ModuleController getKernelModuleController() {

        return moduleController;

    }

    /**
     * Returns the servletContext in which this BaseServer runs.
     * @return ServletContext of the baseserver
     */
    public ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * Returns the scheduling service
     * @return SchedulingService
     */
    public SchedulingService getSchedulingService() {

        // Throws until initialize has created the scheduler.
        if (schedulingService == null) {

            throw new IllegalStateException("The schedulingservice is not yet initialized in the BaseServer.");

        }

        return schedulingService;

    }

    /**
     * Static, so listeners can be added before start and still receive serverStarting.
     */
    public static void addListener(LifeCycleListener listener) {

        lifecycleSupport.addListener(listener);

    }

    public static void removeListener(LifeCycleListener listener) {

        lifecycleSupport.removeListener(listener);

    }

    public Date getDateStarted() {

        // Null until initialize has finished.
        return dateStarted;

    }

	/**
	 * Registers the join points for initialize and stop with JoinPointManager. Each entry names
	 * the join point class that the initialize and stop methods invoke.
	 */
	private static final void initJoinPoints() {

		JoinPointManager.loadJoinPoint(

			1,

			joinPointClass,

			"initialize",

			"()V",

			4,

			"com/norvatro/server/BaseServer",

			"initialize",

			"()V",

			4,

			871091717,

			"com/norvatro/server/BaseServer_1_482239973_871091717___AW_JoinPoint");

		JoinPointManager.loadJoinPoint(

			1,

			joinPointClass,

			"stop",

			"()V",

			33,

			"com/norvatro/server/BaseServer",

			"stop",

			"()V",

			33,

			3541623,

			"com/norvatro/server/BaseServer_1__1884390349_3541623___AW_JoinPoint");

	}

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic type inference makes T RuntimeException at the call site, and the cast is
        // erased, so the original Throwable propagates unchanged. The return type lets callers
        // write throw rethrow(x).
        throw (T) thrown;
    }

}
