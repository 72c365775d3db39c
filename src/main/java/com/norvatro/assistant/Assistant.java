/*
 * Boots the desktop client as a process-wide singleton and then acts as its own state manager.
 * start builds the instance: the constructor loads config and makes sure only one copy runs, then
 * the instance method start wires services in a fixed order into the plain ServiceLocator and an
 * OSGi framework, reporting progress on the splash screen. It may run the install wizard, moves
 * through INITIALIZING to INITIALIZED, and goes online on a background thread. State listeners
 * come in directly or as OSGi services through a tracker. setState notifies synchronous listeners
 * inline and asynchronous ones on a thread pool, then waits for all of them before returning.
 */
package com.norvatro.assistant;

import com.norvatro.assistant.api.AssistantInformation;
import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.app.AssistantInformationImpl;
import com.norvatro.assistant.app.CurrentLocaleServiceImpl;
import com.norvatro.assistant.app.CurrentWorkplaceServer;
import com.norvatro.assistant.app.MessagesProviderImpl;
import com.norvatro.assistant.app.VendorInformationImpl;
import com.norvatro.assistant.comm.download.FileOpenerServiceImpl;
import com.norvatro.assistant.comm.register.Registrar;
import com.norvatro.assistant.comm.register.RegistrarException;
import com.norvatro.assistant.comm.workspaces.WorkspacesHandler;
import com.norvatro.assistant.comm.ws.AxisConfigurator;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.ConfigLoader;
import com.norvatro.assistant.config.browser.DefaultBrowserService;
import com.norvatro.assistant.config.change.api.ConfigChangeHandler;
import com.norvatro.assistant.config.client.InstallerConfig;
import com.norvatro.assistant.config.client.proxy.ProxyHelper;
import com.norvatro.assistant.config.office.ApplicationServiceImpl;
import com.norvatro.assistant.config.office.OfficeInstallService;
import com.norvatro.assistant.config.office.event.ApplicationNotifier;
import com.norvatro.assistant.config.office.event.ApplicationNotifierImpl;
import com.norvatro.assistant.config.office.registry.OfficePluginRegistryPersisterFactoryImpl;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.error.ErrorReportingService;
import com.norvatro.assistant.error.ErrorReportingServiceImpl;
import com.norvatro.assistant.error.SupportDetails;
import com.norvatro.assistant.filesystem.FileOpenerService;
import com.norvatro.assistant.filesystem.FileReactionServiceImpl;
import com.norvatro.assistant.filesystem.FileSystemServiceLocator;
import com.norvatro.assistant.filesystem.LastVisitedLocation;
import com.norvatro.assistant.filesystem.afs.api.FileReactionService;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallbackFactory;
import com.norvatro.assistant.filesystem.preview.ServerPreviewService;
import com.norvatro.assistant.filesystem.preview.api.PreviewService;
import com.norvatro.assistant.http.SessionIdRegistry;
import com.norvatro.assistant.http.URLConnectionServiceImpl;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.assistant.http.download.DownloadHelper;
import com.norvatro.assistant.http.download.DownloadHelperImpl;
import com.norvatro.assistant.integration.ApplicationPluginRegistration;
import com.norvatro.assistant.integration.ApplicationService;
import com.norvatro.assistant.integration.msi.MsiApplicationPluginUpdaterCallbackFactory;
import com.norvatro.assistant.integration.msi.MsiApplicationPluginUpdaterCallbackFactoryImpl;
import com.norvatro.assistant.offices.api.OfficePluginRegistryPersisterFactory;
import com.norvatro.assistant.osgi.BundleCache;
import com.norvatro.assistant.osgi.FSBundleCacheStore;
import com.norvatro.assistant.osgi.FelixOsgiLauncher;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.osgi.RemoteBundleLoaderService;
import com.norvatro.assistant.remote.WebRemoteProvider;
import com.norvatro.assistant.remote.instancemanager.ClientCallback;
import com.norvatro.assistant.remote.instancemanager.SingleInstanceClient;
import com.norvatro.assistant.remote.instancemanager.SingleInstanceManager;
import com.norvatro.assistant.remote.osgi.OsgiHttpServletProvider;
import com.norvatro.assistant.remote.redirector.RedirectorService;
import com.norvatro.assistant.remote.ws.WebServiceProvider;
import com.norvatro.assistant.state.CancelStateChangeSupport;
import com.norvatro.assistant.state.StateHelper;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListener.ActionContext;
import com.norvatro.assistant.state.api.AssistantStateListener.AssistantState;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.state.api.StateManager;
import com.norvatro.assistant.ui.LocalizedDialogHelperFactoryImpl;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.filesystem.DefaultFileSystemIconProvider;
import com.norvatro.assistant.ui.filesystem.actions.api.FileSystemActionBuilder;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilderFactory;
import com.norvatro.assistant.ui.filesystem.api.FileSystemIconProvider;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.assistant.ui.filesystem.api.FilesystemUIComponentBuilder;
import com.norvatro.assistant.ui.filesystem.dialog.actions.DefaultFileSystemActionBuilder;
import com.norvatro.assistant.ui.filesystem.dialog.callback.CreateFileCallbackFactoryImpl;
import com.norvatro.assistant.ui.filesystem.dialog.filters.FileTypeFilterServiceImpl;
import com.norvatro.assistant.ui.filesystem.dialog.general.DefaultFilesystemUIComponentBuilder;
import com.norvatro.assistant.ui.filesystem.dialog.lastvisited.LastVisitedLocationImpl;
import com.norvatro.assistant.ui.filesystem.dialog.open.FileSelectorBuilderFactoryImpl;
import com.norvatro.assistant.ui.filesystem.directoryselect.DirectorySelectorBuilderFactoryImpl;
import com.norvatro.assistant.ui.installwizard.InstallWizardPanelProvider;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationComponentBuilder;
import com.norvatro.assistant.ui.integration.impl.ApplicationPluginControllerBuilderImpl;
import com.norvatro.assistant.ui.login.LoginManager;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.assistant.ui.main.api.MainFrameService;
import com.norvatro.assistant.ui.systray.ISysTrayController;
import com.norvatro.assistant.ui.systray.SysTrayController;
import com.norvatro.assistant.ui.wizard.DefaultWizardLauncher;
import com.norvatro.assistant.ui.wizard.DefaultWizardPanelProvider;
import com.norvatro.assistant.ui.wizard.DefaultWizardPanelProviderImpl;
import com.norvatro.assistant.ui.wizard.WizardLauncher;
import com.norvatro.assistant.ui.wizard.WizardLauncher.WizardExitCode;
import com.norvatro.assistant.ui.wizard.WizardModelImpl;
import com.norvatro.assistant.ui.wizard.WizardProvider;
import com.norvatro.assistant.updates.AssistantUpdateListenerRegistrar;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.http.WorkplaceHttpService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.ServiceHelper;
import com.norvatro.util.browser.DefaultBrowserServiceImpl;
import com.norvatro.version.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The client assistant that is doing all the work.
 *
 */
public final class Assistant implements StateManagerWithListenerSupport {
    /**
     * Used for listener failures during state notification and for unregister errors in the
     * shutdown hook.
     */
    private static Logger logger = Logger.getLogger(Assistant.class);
    
    private static final class AssistantInstanceSyncLock {
    }

    /**
     * Monitor for start, so that checking for an existing instance and assigning a new one happen
     * as one step among callers of start.
     */
    private static final Object instanceSync = new AssistantInstanceSyncLock();

    /** The singleton instance. */
    private static Assistant instance;

    /**
     * Created in start and used by the presence manager; the shutdown hook calls unregister on it.
     */
    private Registrar registrar;
    /**
     * One registry shared by the file system locator, the redirector service, the login manager
     * and the presence manager, so all of them see the same session ids.
     */
    private SessionIdRegistry sessionIdRegistry;
    private FileSystemServiceLocator fileSystemServiceLocator;
    private WebServiceLocator webServiceLocator;
    private WebRemoteProvider remoteProvider;
    private SysTrayController sysTray;
    /**
     * Kept after construction because start and the GoOnlineAtStart thread read the installation
     * version, user name, error report details and login token from it.
     */
    private CmdArguments args;
    private ApplicationContext context;

    /**
     * Always this object, stored under the interface type so collaborators are handed the state
     * manager rather than the concrete class.
     */
    private StateManagerWithListenerSupport stateManager;
    /**
     * Guarded by its own monitor. Readers copy it under the lock and notify outside it, so a
     * listener can add or remove listeners during a notification without breaking the loop.
     */
    private ArrayList<AssistantStateListener> stateListeners = new ArrayList<AssistantStateListener>();
    /**
     * Null until the first setState call; exitInternal compares it against UNINSTALLING.
     */
    private AssistantState currentState;
    private PresenceManager presenceManager;
    /**
     * Runs only the callbacks of asynchronous listeners; threads are created on demand and reused.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Bridges AssistantStateListener services published in OSGi into stateListeners; the tracker
     * is created in start once the framework is running. addingService takes the service from the
     * bundle context, adds it and returns it, so the tracker passes the same object back to
     * removedService.
     */
    private ServiceTrackerCustomizer stateListenerCustomizer = new ServiceTrackerCustomizer() {
        public Object addingService(ServiceReference reference) {
            AssistantStateListener l = (AssistantStateListener)
                    ServiceLocator.getService(OsgiLauncher.class).getBundleContext().getService(reference);
            addStateChangeListener(l);
            return l;
        }

        // Property changes on a tracked service do not change whether it is a listener, so nothing
        // happens here.
        public void modifiedService(ServiceReference reference, Object service) {
        }

        // Removes the listener first, then ungets the reference to balance the getService call
        // made in addingService.
        public void removedService(ServiceReference reference, Object service) {
            AssistantStateListener l = (AssistantStateListener) service;
            removeStateChangeListener(l);
            ServiceLocator.getService(OsgiLauncher.class).getBundleContext().ungetService(reference);
        }
    };
    private SingleInstanceManager singleInstanceManager;

    /**
     * Fetch the single {@link Assistant} instance.
     *
     * @return the instance of the assistant.
     */
    public static synchronized Assistant getInstance() {
        // Throws until start has assigned instance. The assignment happens before the instance
        // method start runs, so code called during startup already gets the object while its
        // services are still being wired.
        if (!isInstanceAvailable()) {
            throw new IllegalStateException("Assistant not initialized yet.");
        }
        return instance;
    }

    /**
     * Determine if the single {@link Assistant} instance is now available.
     *
     * @return <code>true</code> if the assistant instance is available and should not be initialized.
     */
    public static boolean isInstanceAvailable() {
        // Reads the field without locking.
        return instance != null;
    }

    /**
     * Creates and starts the single assistant instance.
     *
     * @param configFile the file path to store the config in.
     * @param args the command line arguments.
     */
    public static void start(File configFile, CmdArguments args) {
        // Dumps every system property to standard output on each call, even when the call then
        // throws.
        System.out.println("------------System properties---------------");
        System.out.println(System.getProperties().toString());
        System.out.println("^^^^^^^^^^^^System properties^^^^^^^^^^^^^^^");
        synchronized (instanceSync) {
            // A second call throws. If the constructor throws, instance stays null and start can
            // be called again. If the instance method start throws, instance stays set.
            if (isInstanceAvailable()) {
                throw new IllegalStateException("Assistant already initialized.");
            }
            instance = new Assistant(configFile, args);
            instance.start();
        }
    }

    /**
     * Order matters here. The object registers itself as state manager first so the
     * single-instance manager can receive it. Config is then loaded with the login token, the
     * install name is set and stored. The single-instance check must run before the
     * single-instance server starts. An IOException from starting that server is rethrown
     * unchecked, which leaves instance unassigned.
     */
    private Assistant(File configFile, CmdArguments args) {
        this.args = args;
        this.stateManager = this;
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        serviceLocator.loadService(StateManager.class, this.stateManager);
        serviceLocator.loadService(StateManagerWithListenerSupport.class, this.stateManager);

        // Runs before the ServerConfig lookup and the store that follow.
        ConfigLoader.loadConfig(configFile, args.getLoginToken());
        ServiceLocator.getService(ServerConfig.class).setInstallName(args.getInstallName());
        // Persists the install name set on the line above.
        Config.getInstance().store();

        singleInstanceManager = new SingleInstanceManager(stateManager);
        ServiceLocator.getInstance().loadService(SingleInstanceManager.class, singleInstanceManager);
        
        // Must come before singleInstanceManager.start; ensureSingleInstance throws if the server
        // is already running.
        ensureSingleInstance();        
        try {
            singleInstanceManager.start();
        }
        catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        initContext();
        serviceLocator.loadService(ApplicationContext.class, context);
    }
    
    private void ensureSingleInstance() {
        if (singleInstanceManager.serverRunning()) {
            throw new IllegalStateException("The single instance server may not be started before the single instance is ensured.");
        }
        
        // When told to exit, the client callback goes through the normal exit path with SYSTEM
        // context, so listeners can veto it and are told about CLOSING. On an error it shows a
        // localized error dialog and ends the process with status 1.
        ClientCallback callback = new ClientCallback() {
        
            public void exit() {
                Assistant.this.exit();            
            }
        
            public void exitWithError(Exception e) {
                ServiceLocator.getService(LocalizedDialogHelper.class).showMessage(
                    "singleInstance.error.title",
                    "singleInstance.error.body",
                    DialogHelper.MessageType.ERROR
                );

                System.exit(1);
            }
        };

        SingleInstanceClient client = new SingleInstanceClient(singleInstanceManager, callback);
        client.ensureSingleInstance();
    }

    /**
     * Init the application context.
     */
    private void initContext() {
        context = new ApplicationContext();
    }

    /**
     * Bootstraps every service in dependency order; the splash progress goes 7, 35, 40, 45, 50,
     * 80, 90, 95, 100. Lookups later in the method depend on registrations made earlier, so
     * reordering steps can make a getService call fail.
     */
    private void start() {

        this.setSplashScreenProgress("Initializing services...", 7);

         // One notifier object is loaded under both its interface and its class, so lookups by
         // either type return the same instance.
         final ApplicationNotifierImpl applicationNotifierImpl = new ApplicationNotifierImpl();

        ServiceLocator serviceLocator = ServiceLocator.getInstance();

        OsgiServiceLocator.getInstance().loadService(CurrentLocaleService.class, new CurrentLocaleServiceImpl());
        OsgiServiceLocator.getInstance().loadService(IMessagesProvider.class, new MessagesProviderImpl());

        serviceLocator.loadService(VersionInfo.class, args.getInstallationVersion());

        serviceLocator.loadService(VendorInformation.class, new VendorInformationImpl(args));

        SupportDetails sd = createSupportDetails();
        serviceLocator.loadService(SupportDetails.class, sd);

        ErrorReportingServiceImpl errorReportService = new ErrorReportingServiceImpl();
        serviceLocator.loadService(ErrorReportingService.class, errorReportService);

        // The bundle cache lives in an assistant-osgi-cache directory under the assistant
        // directory.
        serviceLocator.loadService(BundleCache.class,
            new BundleCache(
                new FSBundleCacheStore(new File(AssistantDirectoryHelper.getAssistantDir(), "assistant-osgi-cache"))
            )
        );

        serviceLocator.loadService(ApplicationNotifier.class, applicationNotifierImpl);
        serviceLocator.loadService(ApplicationNotifierImpl.class, applicationNotifierImpl);

        // Created here, but configure is called only after WorkplaceServer and
        // URLConnectionService have been loaded into the locator.
        ProxyHelper proxyHelper = new ProxyHelper(stateManager);
        serviceLocator.loadService(ProxyHelper.class, proxyHelper);

        // Configured with the server URL taken from the loaded server config.
        AxisConfigurator axisConfigurator = new AxisConfigurator(Config.getServerConfig().getServerUrl());
        axisConfigurator.configure();

        serviceLocator.loadService(WorkplaceServer.class, new CurrentWorkplaceServer());
        serviceLocator.loadService(URLConnectionService.class, new URLConnectionServiceImpl());
        
        proxyHelper.configure();

        // The framework is started before it is loaded into the locator. The registerService
        // helper looks up OsgiLauncher through ServiceLocator, so no call with osgi set to true
        // may move above this load.
        OsgiLauncher osgiLauncher = new FelixOsgiLauncher();
        osgiLauncher.start();
        serviceLocator.loadService(OsgiLauncher.class, osgiLauncher);

         ServiceHelper.registerService(DownloadHelper.class, new DownloadHelperImpl());

        registerService(ApplicationService.class, new ApplicationServiceImpl(), true);

         DefaultFilesystemUIComponentBuilder componentBuilder = new DefaultFilesystemUIComponentBuilder();
        FileSystemActionBuilder actionBuilder = new DefaultFileSystemActionBuilder();
        // These builders and factories are registered only with OSGi, not with the plain locator.
        osgiLauncher.registerService(FilesystemUIComponentBuilder.class, componentBuilder);
        osgiLauncher.registerService(FileSystemActionBuilder.class, actionBuilder);
        osgiLauncher.registerService(CreateFileCallbackFactory.class, new CreateFileCallbackFactoryImpl());
        osgiLauncher.registerService(VersionInfo.class, args.getInstallationVersion());
        osgiLauncher.registerService(SupportDetails.class, sd);
        osgiLauncher.registerService(ErrorReportingService.class, errorReportService);
        // Publishes the instance already in the locator; VendorInformation was loaded earlier in
        // this method.
        osgiLauncher.registerServiceFromLocator(VendorInformation.class);

        osgiLauncher.registerServiceFromLocator(ConfigChangeHandler.class);

        ServiceHelper.registerService(AssistantInformation.class, new AssistantInformationImpl());
        osgiLauncher.registerService(DefaultWizardPanelProvider.class, new DefaultWizardPanelProviderImpl());
        osgiLauncher.registerService(WizardLauncher.class, new DefaultWizardLauncher());
         osgiLauncher.registerService(WizardProvider.class, new InstallWizardPanelProvider());
         ServiceHelper.registerService(DefaultBrowserService.class, new DefaultBrowserServiceImpl());

         // An optional user name from the command line overrides the stored login name; the config
         // is stored again near the end of start.
         String userName = args.getUserName();
        if (userName != null) {
            Config.getClientConfig().setLoginName(userName);
        }
        registerService(MsiApplicationPluginUpdaterCallbackFactory.class,
            new MsiApplicationPluginUpdaterCallbackFactoryImpl(), true);

        registerService(LocalizedDialogHelperFactory.class, new LocalizedDialogHelperFactoryImpl(), true);
        serviceLocator.loadService(StateManagerWithListenerSupport.class, this.stateManager);
        registerService(StateManager.class, this.stateManager, true);

        // From here on, listeners that bundles publish as OSGi services join stateListeners and
        // receive state changes.
        osgiLauncher.createServiceTracker(AssistantStateListener.class, this.stateListenerCustomizer);

        registerService(PreviewService.class, new ServerPreviewService(), true);

        // Built from the server config and exposed under J2eeSessionIdProvider to both locators.
        sessionIdRegistry = new SessionIdRegistry(Config.getServerConfig());
        registerService(J2eeSessionIdProvider.class, sessionIdRegistry, true);

        this.setSplashScreenProgress(35);

        serviceLocator.loadService(FileReactionService.class, new FileReactionServiceImpl());

        fileSystemServiceLocator = new FileSystemServiceLocator(sessionIdRegistry, stateManager);

        serviceLocator.loadService(FileSystemServiceLocator.class, fileSystemServiceLocator);

        registerService(FileTypeFilterService.class, new FileTypeFilterServiceImpl(), true);
        registerService(FileOpenerService.class, new FileOpenerServiceImpl(), true);
        registerService(FileSystemIconProvider.class, new DefaultFileSystemIconProvider(), true);
        registerService(DirectorySelectorBuilderFactory.class, new DirectorySelectorBuilderFactoryImpl(), true);
        registerService(FileSelectorBuilderFactory.class, new FileSelectorBuilderFactoryImpl(), true);

        registerService(ApplicationIntegrationComponentBuilder.class, new ApplicationPluginControllerBuilderImpl(), true);



        this.setSplashScreenProgress(40);

        registerService(LastVisitedLocation.class, new LastVisitedLocationImpl(10), true);

        this.setSplashScreenProgress(45);

        webServiceLocator = new WebServiceLocator(Config.getServerConfig());

        // Shares the application context created in the constructor.
        registrar = new Registrar(context);

         ApplicationPluginRegistration officePluginRegistration = new ApplicationPluginRegistration();
        serviceLocator.loadService(ApplicationPluginRegistration.class, officePluginRegistration);
        officePluginRegistration.start();

        // Collects three remote services and starts them together with the state manager.
        remoteProvider = new WebRemoteProvider();
        remoteProvider.addService(new WebServiceProvider());
        remoteProvider.addService(new RedirectorService(sessionIdRegistry));
        remoteProvider.addService(new OsgiHttpServletProvider());
        remoteProvider.start(stateManager);

        serviceLocator.loadService(WorkspacesHandler.class, new WorkspacesHandler());

        // Declared final because the GoOnlineAtStart thread below sets the login token on it.
        final LoginManager loginManager = new LoginManager(sessionIdRegistry, context, webServiceLocator);
        presenceManager = new PresenceManagerImpl(sessionIdRegistry, loginManager, stateManager, registrar);
        serviceLocator.loadService(PresenceManager.class, presenceManager);
        // Published under the AssistantUpdateListenerRegistrar name with no service properties.
        osgiLauncher.getBundleContext().registerService(AssistantUpdateListenerRegistrar.class.getName(), presenceManager, null);

        // Publishes a standard OSGi HttpService backed by the bundle of the launcher's own bundle
        // context.
        osgiLauncher.getBundleContext().registerService(
            HttpService.class.getName(), new WorkplaceHttpService(osgiLauncher.getBundleContext().getBundle()), null);

        this.setSplashScreenProgress("Initializing OSGi...", 50);

        // Remote bundles are loaded first, and only then is the start level raised.
        ServiceLocator.getService(RemoteBundleLoaderService.class).loadRemoteBundles();

        this.setSplashScreenProgress("Initializing OSGi...", 80);

        // In OSGi, raising the framework start level to 10 starts the installed bundles whose
        // start level is 10 or lower.
        osgiLauncher.setStartLevel(10);

        this.setSplashScreenProgress("Initializing GUI...", 90);

        // The same builder is reachable through the plain locator and as the OSGi
        // MainFrameService.
        final MainFrameBuilder mainFrameBuilder = new MainFrameBuilder(stateManager);
        serviceLocator.loadService(MainFrameBuilder.class, mainFrameBuilder);
        osgiLauncher.registerService(MainFrameService.class, mainFrameBuilder);

        // Created after the presence manager, which it takes as an argument.
        sysTray = new SysTrayController(context, stateManager, presenceManager);
        serviceLocator.loadService(ISysTrayController.class, sysTray);

        this.setSplashScreenProgress("Setup office connectivity...", 95);

        // The plugin registry sits in the assistant base directory, not in the assistant directory
        // used for the bundle cache.
        File registryFile = new File(
            AssistantDirectoryHelper.getAssistantBaseDir(),
            "plugin-registry.xml"
        );

        serviceLocator.loadService(
            OfficePluginRegistryPersisterFactory.class,
            new OfficePluginRegistryPersisterFactoryImpl(registryFile)
        );

        // Any failure while loading the registry aborts startup with an unchecked exception;
        // instance is already assigned by then.
        try {
            ServiceLocator.getService(
                OfficePluginRegistryPersisterFactory.class
            ).loadRegistry();
        } catch (Exception e) {
            throw new RuntimeException("Failed to load plugin registry", e);
        }

        InstallerConfig installerConfig = Config.getClientConfig().getInstallerConfig();

        // The wizard runs on the Swing event thread while this thread waits for its exit code. The
        // first registered WizardLauncher is used and the splash is hidden before it shows.
        // CANCELLED ends the process with status 0, before the office install service starts.
        if (installerConfig.isShowInstaller()) {
            WizardExitCode exc = SwingUtil.invokeAndWaitSilent(new Callable<WizardExitCode>() {

                public WizardExitCode call() throws Exception {
                    OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);

                    List<WizardLauncher> launchers = osgi.getServices(WizardLauncher.class);
                    if (launchers.isEmpty()) {
                        throw new RuntimeException("No wizard launcher available...");
                    }

                    WizardModelImpl installWizardModel = new WizardModelImpl("com.norvatro.assistant.installwizard");
                    hideSplashScreen();
                    return launchers.get(0).launchWizard(installWizardModel);
                }
            });

            if (exc == WizardLauncher.WizardExitCode.CANCELLED) {
                System.exit(0);
            }
        }

        // Started only after the wizard, if any, has finished.
        OfficeInstallService officeInstallService = new OfficeInstallService();
        officeInstallService.start();
        serviceLocator.loadService(OfficeInstallService.class, officeInstallService);

        this.setSplashScreenProgress("Workplace Assistant ready...", 100);
        // Two transitions in a row, so listeners see INITIALIZING and then INITIALIZED. Each
        // setState call blocks until all listeners, including asynchronous ones, have handled it.
        this.setState(AssistantState.INITIALIZING, ActionContext.SYSTEM);
        this.setState(AssistantState.INITIALIZED, ActionContext.SYSTEM);

        // Going online runs on its own thread so start returns without waiting. The login token,
        // when present, is set before goOnline is called.
        new Thread("GoOnlineAtStart") {
            public void run() {
                String loginToken = args.getLoginToken();
                if (loginToken != null) {
                    loginManager.setLoginToken(loginToken);
                }
                presenceManager.goOnline(5);
            }
        }.start();

        Config.getInstance().store();
        hideSplashScreen();

        // Runs on every System.exit call in this class and on normal JVM shutdown. An unregister
        // failure is logged and printed, and the config is still stored afterwards.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                System.out.println("Workplace Assistant is closing up...");
                try {
                    registrar.unregister();
                } catch (RegistrarException e) {
                    logger.error(e.getMessage(), e);
                    e.printStackTrace();
                }
                System.out.println("Storing config.");
                Config.getInstance().store();
                System.out.println("Shutdownhook finished.");
            }
        });
    }

    /**
     * Always loads the implementation into the plain locator; with osgi true it is also published
     * through the OsgiLauncher found in that locator, so the launcher must already be loaded.
     */
    private <T> void registerService(Class<T> serviceType, T implementation, boolean osgi) {
        ServiceLocator.getInstance().loadService(serviceType, implementation);
        if (osgi) {
            ServiceLocator.getService(OsgiLauncher.class).registerService(serviceType, implementation);
        }
    }

    /**
     * Does nothing once the splash is no longer active, so progress calls after hideSplashScreen
     * are ignored.
     */
    private void setSplashScreenProgress(String message, int progress) {
        if (SplashScreen.isActive()) {
            SplashScreen.getInstance().setProgressEDTSafe(message, progress);
        }
    }

    private void setSplashScreenProgress(int progress) {
        if (SplashScreen.isActive()) {
            SplashScreen.getInstance().setProgressEDTSafe(progress);
        }
    }

    /**
     * Hides the splash on the Swing event thread and waits for it; start calls it once before the
     * wizard and again at the end.
     */
    private void hideSplashScreen() {
        if (SplashScreen.isActive()) {
            SwingUtil.invokeAndWaitSilent(new Runnable() {

                public void run() {
                    SplashScreen.getInstance().hide();
                }
            });
        }
    }

    /**
     * Construct the needed support details based on the supplied command line arguments.
     *  
     * @return a support details instance that is correctly filled out if any error reporting / support mail / 
     * report URL command line parameters are used.
     */
    private SupportDetails createSupportDetails() {
        // A malformed error report URL leaves url null; the phone, email and site values are
        // passed on unchanged.
        URL url = null;
        try {
            url = new URL(args.getErrorReportUrl());
        } catch (MalformedURLException e) {
            // no support url available
        }

        return new SupportDetails(url, args.getErrorReportPhone(), args.getErrorReportEmail(), args.getErrorReportSite());
    }

    public ApplicationContext getContext() {
        return context;
    }

    /**
     * Same exit path as exit, but listeners see USER as the action context.
     */
    public void userExit() {
        exitInternal(ActionContext.USER);
    }

    public void exit() {
        exitInternal(ActionContext.SYSTEM);
    }

    /**
     * While uninstalling, the veto check and the CLOSING notification are skipped and the process
     * exits directly. Otherwise a listener can keep the process alive. For example, with the state
     * at INITIALIZED, a user exit that one listener rejects makes this method return and the app
     * keeps running.
     */
    private void exitInternal(ActionContext actionType) {
        if (currentState != AssistantState.UNINSTALLING) {
            if (!acceptStateChange(AssistantState.CLOSING, actionType)) {
                return;
            }
            setState(AssistantState.CLOSING, actionType);
        }
        System.exit(0);
    }

    public AssistantState getCurrentState() {
        return currentState;
    }

    /**
     * Answers through StateHelper rather than by reading currentState.
     */
    public boolean isInitialized() {
        return StateHelper.isInitialized();
    }

    /**
     * Only listeners that implement CancelStateChangeSupport are asked, in registration order, and
     * the first false stops the loop. A listener that throws is logged and counts as accepting.
     * With no such listeners the change is accepted. currentState is not changed here.
     */
    public boolean acceptStateChange(AssistantState state, ActionContext actionType) {
        StateChangeEvent event = new StateChangeEvent(state, currentState, actionType);
        List<AssistantStateListener> tempList;
        synchronized (stateListeners) {
            tempList = new ArrayList<AssistantStateListener>(stateListeners);
        }
        for (AssistantStateListener l : tempList) {
            if (l instanceof CancelStateChangeSupport) {
                try {
                    if (!((CancelStateChangeSupport) l).acceptStateChange(event)) {
                        return false;
                    }
                } catch (Exception e) {
                    logger.error(e, e);
                }
            }
        }
        return true;
    }

    /**
     * currentState is updated before anyone is notified, so listeners calling getCurrentState
     * already see the new state. Synchronous listeners run in order on the caller's thread;
     * asynchronous ones are submitted to the pool. The method then waits on every future and logs
     * each failure instead of throwing.
     */
    public void setState(AssistantState state, ActionContext actionType) {
        AssistantState oldState = currentState;
        currentState = state;
        List<Future<?>> futures = new ArrayList<Future<?>>();
        StateChangeEvent event = new StateChangeEvent(currentState, oldState, actionType);
        List<AssistantStateListener> tempList;
        synchronized (stateListeners) {
            tempList = new ArrayList<AssistantStateListener>(stateListeners);
        }
        for (AssistantStateListener l : tempList) {
            try {
                futures.add(doStateChange(event, l));
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
        // Synchronous listeners contribute null entries, which are skipped because their work is
        // already done.
        for (Future<?> future : futures) {
            if (future == null) {
                continue;
            }
            try {
                future.get();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Returns null for a synchronous listener after calling it, or a future from the cached pool
     * for an asynchronous one.
     */
    private Future<?> doStateChange(final StateChangeEvent event, final AssistantStateListener listener) {
        if (!listener.isAsynchronous()) {
            listener.stateChange(event);
            return null;
        }
        return executorService.submit(new Runnable() {

            public void run() {
                listener.stateChange(event);
            }
        });
    }

    /**
     * The list allows duplicates, so a listener added twice is notified twice.
     */
    public void addStateChangeListener(AssistantStateListener listener) {
        synchronized (stateListeners) {
            stateListeners.add(listener);
        }
    }

    /**
     * Removes only the first occurrence of the listener.
     */
    public void removeStateChangeListener(AssistantStateListener listener) {
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

    /**
     * Looks the controller up in the locator instead of returning the sysTray field.
     */
    public ISysTrayController getSystray() {
        return ServiceLocator.getService(ISysTrayController.class);
    }

    public FileSystemServiceLocator getFileSystemServiceLocator() {
        return fileSystemServiceLocator;
    }

    public WebServiceLocator getWebServiceLocator() {
        return webServiceLocator;
    }

    public WebRemoteProvider getWebRemoteProvider() {
        return remoteProvider;
    }
    
    /**
     * Looks the helper up in the locator, where start loaded it.
     */
    public ProxyHelper getProxyHelper() {
        return ServiceLocator.getService(ProxyHelper.class);
    }
}
