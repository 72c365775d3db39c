/*
 * RicliApp is the per-session Echo application instance for one user in either spaces or studio
 * mode. Its static initializer runs once per class load: it loads services, registers GUI plugins
 * and OSGi services, and starts the event forwarder, but only on a running server. Each instance
 * decides on every load whether to show the login pane, the first-login wizard, a kept desktop or
 * a new one. A weak per-mode registry lets a second login for the same user log off the earlier
 * session. Workplace actions wait in a queue until the user is activated, unlocked and has a
 * desktop.
 */
package com.norvatro.ricli;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.action.WorkplaceAction;
import com.norvatro.ricli.api.DialogService;
import com.norvatro.ricli.api.IRicliApp;
import com.norvatro.ricli.api.MessageDialogService;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.api.RicliAppService;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.message.impl.ConfirmationActionListener;
import com.norvatro.ricli.components.message.impl.ThrowableMessage;
import com.norvatro.ricli.components.upload.WorkplaceFileUploadProvider;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardModel;
import com.norvatro.ricli.components.wizard.impl.thumb.ThumbnailWizard;
import com.norvatro.ricli.components.wizard.impl.thumb.ThumbnailWizardPane;
import com.norvatro.ricli.components.workbase.DesktopPane;
import com.norvatro.ricli.components.workbase.LogOff;
import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtensionProvider;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.event.filter.RicliEventFilterFactory;
import com.norvatro.ricli.event.filter.impl.RicliEventFilterFactoryImpl;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.eventforwarder.listeners.system.GlobalNonVetoListener;
import com.norvatro.ricli.eventforwarder.listeners.system.GlobalVetoListener;
import com.norvatro.ricli.guiplugins.GuiPluginEvent;
import com.norvatro.ricli.guiplugins.GuiPluginRegistration;
import com.norvatro.ricli.guiplugins.SpacesWorkbaseBarExtensionProvider;
import com.norvatro.ricli.guiplugins.StudioWorkbaseBarExtensionProvider;
import com.norvatro.ricli.guiplugins.WorkplacePlugin;
import com.norvatro.ricli.guiplugins.assistance.AssistancePlugin;
import com.norvatro.ricli.guiplugins.assistant.AssistantGuiPlugin;
import com.norvatro.ricli.guiplugins.profile.ProfilePlugin;
import com.norvatro.ricli.guiplugins.search.SearchPlugin;
import com.norvatro.ricli.login.LoginPane;
import com.norvatro.ricli.program.ProgramManagerService;
import com.norvatro.ricli.program.firstlogin.FirstLoginWizardBuilder;
import com.norvatro.ricli.program.firstlogin.WelcomePanel;
import com.norvatro.ricli.program.impl.ProgramManagerServiceImpl;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemActivator;
import com.norvatro.ricli.program.studio.usermanagement.UserManagementGuiPlugin;
import com.norvatro.ricli.program.workspace.WorkspaceProgramServiceImpl;
import com.norvatro.ricli.program.workspace.api.WorkspaceProgramService;
import com.norvatro.ricli.services.ServiceLoader;
import com.norvatro.ricli.style.IconService;
import com.norvatro.ricli.style.IconServiceImpl;
import com.norvatro.ricli.style.Styles;
import com.norvatro.ricli.util.clipboard.Clipboard;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.security.authentication.exceptions.InvalidUserStateException;
import com.norvatro.server.BaseServer;
import com.norvatro.server.lifecycle.LifeCycleListenerAdapter;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.tracking.UserTracker;
import com.norvatro.util.KeyValuePair;
import com.norvatro.util.settings.IUserSettings;
import com.norvatro.util.settings.RicliUserSettingsProxy;
import com.norvatro.util.settings.UserSettings;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Extent;
import nextapp.echo.app.TaskQueueHandle;
import nextapp.echo.app.Window;
import nextapp.echo.app.WindowPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.filetransfer.webcontainer.UploadProviderFactory;
import nextapp.echo.webcontainer.WebContainerServlet;

import org.apache.log4j.Logger;
import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public class RicliApp extends ApplicationInstance implements IRicliApp
{
  private final static Logger logger = Logger.getLogger(RicliApp.class);
  /**
   * Maps a user id to a weak reference to that user's app, so a registry entry alone does not keep
   * an app reachable; once the referent is collected, getInstance returns null for that id.
   */
  private static final class InstanceMap extends
    ConcurrentHashMap<Integer, WeakReference<RicliApp>>
  {}

  /**
   * There is one registry per mode, chosen by getInstanceMap. Because entries are keyed by user
   * id, a later put for the same user replaces the earlier entry, so each mode holds at most one
   * app per user.
   */
  private final static InstanceMap INSTANCES_SPACES;
  private final static InstanceMap INSTANCES_STUDIO;

  /**
   * init enables test mode when this parameter is present in the initial request, whatever its
   * value: both "?testmode" and "?testmode=false" turn it on.
   */
  private static final String TESTMODE_PARAMETER_NAME = "testmode";

  /**
   * Stays null until doForcedStart creates it, and is reset to null when an anonymous token is
   * loaded. Locking keeps it, so unlocking shows the same desktop again.
   */
  private DesktopPane desktopPane = null;
  private RicliAppMode mode;
  private boolean testModeEnabled;

  /**
   * Created lazily in loadApplication and cleared by resetUserSettings. The casts in
   * loadApplication and getUnwrappedUserSettings require it to be a RicliUserSettingsProxy.
   */
  private IUserSettings userSettings;
  private WorkplaceSettings workplaceSettings;
  private Clipboard clipboard;
  private ClientConfiguration clientConfiguration;
  /**
   * Created in init; enqueueTask falls back to it when a caller passes a null queue.
   */
  private TaskQueueHandle handle;
  /**
   * A FIFO queue: offer adds at the tail and poll takes from the head, so actions run in the order
   * they were enqueued.
   */
  private Queue<WorkplaceAction> workplaceActionQueue = new LinkedList<WorkplaceAction>();
  /**
   * Starts true; hasActivated clears it after the first positive answer from the activation
   * service, so later checks skip the service call.
   */
  private boolean checkActivation;

  /**
   * The order matters: the class reference and join points are set up before anything else, then
   * services, registries and the upload provider. The server check comes before any plugin or
   * service registration. Every Throwable is rethrown unchanged, so class initialization fails
   * with it, wrapped by the JVM in ExceptionInInitializerError unless it is an Error.
   */
  static
  {
    try
    {
      aw$clazz = Class.forName("com.norvatro.ricli.RicliApp");
      aw$initJoinPoints();
      ServiceLoader.loadServices(ServiceLocator.getInstance(),
        ServiceLocator.getService(OsgiServiceRegistration.class));
      INSTANCES_SPACES = new InstanceMap();
      INSTANCES_STUDIO = new InstanceMap();
      UploadProviderFactory.setUploadProvider(new WorkplaceFileUploadProvider());
      if (!BaseServer.isStarted())
      {
        throw new RuntimeException("The server is not started yet.");
      }
      registerCoreReferences();
      // The forwarder is started at once because the server is already running. The listener
      // starts it again on a later server start and stops it when the server is stopping.
      RicliEventForwarder.getInstance().start();
      BaseServer.addListener(new LifeCycleListenerAdapter()
      {
        @Override
        public void serverStarted() throws Exception
        {
          RicliEventForwarder.getInstance().start();
        }

        @Override
        public void serverStopping() throws Exception
        {
          RicliEventForwarder.getInstance().stop();
        }
      });
    }
    catch (Throwable ex)
    {
      throw rethrow(ex);
    }
  }

  /**
   * Called once from the static initializer. INITIALIZE is passed only after all six GUI plugins
   * are registered. Services go through ServiceHelper, while the icon service and the two bar
   * extension providers go through the OSGi registration fetched below.
   */
  private synchronized static void registerCoreReferences()
  {
    RicliEventForwarder.getInstance().addSystemListener(
      new GlobalNonVetoListener());
    RicliEventForwarder.getInstance().addSystemListener(
      new GlobalVetoListener());
    GuiPluginRegistration.getInstance().registerGuiPlugin(
      new WorkplacePlugin());
    GuiPluginRegistration.getInstance().registerGuiPlugin(new SearchPlugin());
    GuiPluginRegistration.getInstance().registerGuiPlugin(new ProfilePlugin());
    GuiPluginRegistration.getInstance().registerGuiPlugin(
      new AssistantGuiPlugin());
    GuiPluginRegistration.getInstance().registerGuiPlugin(
      new AssistancePlugin());
    GuiPluginRegistration.getInstance().registerGuiPlugin(
      new UserManagementGuiPlugin());
    GuiPluginRegistration.getInstance().passEvent(
      new GuiPluginEvent(GuiPluginEvent.Event.INITIALIZE));

    ServiceHelper.getInstance().loadService(RicliAppService.class,
      new RicliAppServiceImpl());
    ServiceHelper.getInstance().loadService(ProgramManagerService.class,
      new ProgramManagerServiceImpl());
    ServiceHelper.getInstance().loadService(WorkspaceProgramService.class,
      new WorkspaceProgramServiceImpl());
    ServiceHelper.getInstance().loadService(DialogService.class,
      new DialogServiceImpl());
    ServiceHelper.getInstance().loadService(MessageDialogService.class,
      new MessageDialogServiceImpl());

    // Fetched once and reused for the icon service and both workbase bar providers.
    OsgiServiceRegistration osgiRegistration = ServiceLocator.getService(OsgiServiceRegistration.class);
    ServiceHelper.getInstance().loadService(RicliEventFilterFactory.class,
      new RicliEventFilterFactoryImpl());
    // The icon service is registered with one key-value identifier property attached.
    osgiRegistration.registerService(IconService.class,
      new IconServiceImpl(),
      new KeyValuePair[] {new KeyValuePair(
        "com.norvatro.workplace.ricli.IconService.Identifier", "com.norvatro.workplace.ricli.general")});
    new FileSystemActivator().start();

    // The two provider registrations differ only in their "uiMode" property, "spaces" or "studio",
    // which matches the two RicliAppMode values.
    WorkbaseBarExtensionProvider spacesWorkbaseBarExtensionProvider = new SpacesWorkbaseBarExtensionProvider();
    Properties dictionary = new Properties();
    dictionary.setProperty("uiMode", "spaces");
    osgiRegistration.registerService(
      WorkbaseBarExtensionProvider.class,
      spacesWorkbaseBarExtensionProvider, dictionary);
    WorkbaseBarExtensionProvider studioWorkbaseBarExtensionProvider = new StudioWorkbaseBarExtensionProvider();
    dictionary = new Properties();
    dictionary.setProperty("uiMode", "studio");
    osgiRegistration.registerService(
      WorkbaseBarExtensionProvider.class,
      studioWorkbaseBarExtensionProvider, dictionary);
  }

  /**
   * Create a new <code>RicliApp</code> in the given mode.
   * 
   * @param mode The context mode for the new application.
   */
  public RicliApp(RicliAppMode mode)
  {
    this.mode = mode;

    // Activation is not yet confirmed, so the first hasActivated call asks the activation service.
    checkActivation = true;

    if (logger.isDebugEnabled())
    {
      logger.debug(mode);
    }
  }

  @Override
  public Window init()
  {
    Window window = new Window();
    // The task queue and client configuration must exist before loadApplication, because later
    // steps such as LogOffTask scheduling and getClientConfiguration depend on them.
    handle = createTaskQueue();
    clientConfiguration = ClientConfigurationDetector.detectClientConfiguration();

    // Only the initial request's parameters are consulted, so test mode is fixed for the lifetime
    // of this app unless setTestModeEnabled is called again.
    Map requestParams = WebContainerServlet.getActiveConnection().getUserInstance().getInitialRequestParameterMap();
    setTestModeEnabled(requestParams.containsKey(TESTMODE_PARAMETER_NAME));

    // set default stylesheet
    setStyleSheet(Styles.DEFAULT_STYLE_SHEET);

    loadApplication(window);

    return window;
  }

  /**
   * Loads the application for the active user in the default window. Shows the login pane when
   * the user is anonymous or the application is locked.
   */
  public void loadApplication()
  {
    loadApplication(getDefaultWindow());
  }

  /**
   * Decision order: an anonymous or locked session gets the login pane. Otherwise settings are
   * prepared and a first-time user gets the activation wizard. Anyone else gets either the kept
   * desktop or a fresh start, after which queued workplace actions are drained.
   */
  private void loadApplication(Window window)
  {
    AuthToken currentToken = SecurityContext.currentToken();
    if (logger.isDebugEnabled())
    {
      logger.debug("User (host: "
        + RequestContext.getRequest().getRemoteHost() + ")");
      logger.debug("Loading application for: " + currentToken.toString() + " ("
        + (currentToken.isAnonymous() ? "anonymous" : currentToken.getUser().getFullName()) + ")");
    }

    // Dropping the desktop here means that after the next login startApplication builds a new
    // DesktopPane, instead of restoring the one from the earlier session.
    if (currentToken.isAnonymous())
    {
      desktopPane = null;
    }

    if (currentToken.isAnonymous() || isLocked())
    {
      String suffix;
      // Lock takes precedence for the title suffix, so a locked session titles the pane with
      // UNLOCK even if its token is also anonymous.
      if (isLocked())
      {
        suffix = KeywordConstants.UNLOCK.getLocalized();
      }
      else
      {
        suffix = KeywordConstants.LOGIN_UCASE.getLocalized();
      }

      Vendor vendorConfig = ServiceLocator.getService(Vendor.class);
      Install installConfig = ServiceLocator.getService(Install.class);
      window.setTitle(vendorConfig.getVendor() + " - "
        + installConfig.getInstallName() + " - "
        + suffix);

      window.setContent(new LoginPane());
    }
    else
    {
      // The settings proxy survives reloads such as lock then unlock, unless resetUserSettings
      // cleared it. WorkplaceSettings is rebuilt on every load around the current proxy.
      if (userSettings == null)
      {
        userSettings = new RicliUserSettingsProxy();
      }
      workplaceSettings = new WorkplaceSettings((RicliUserSettingsProxy) userSettings);

      if (!isFirstLogin())
      {
        window.setTitle(ModeHandler.getTitle(mode));
        // A non-null desktop here means an earlier non-anonymous load built one, for example
        // before a lock. Plugins then get UNLOCK rather than LOGIN, and the same desktop is shown
        // again.
        if (desktopPane != null)
        {
          GuiPluginRegistration.getInstance().passEvent(new GuiPluginEvent(GuiPluginEvent.Event.UNLOCK));
          window.setContent(desktopPane);
        }
        else
        {
          startApplication(window);
        }

        // If startApplication only showed the login pane, for example for a confirmation, the
        // desktop may still be null, so mayProcessWorkplaceActions is false and the actions keep
        // waiting.
        processWorkplaceActions();
      }
      else
      {
        startFirstLogin(window);
      }
    }
  }

  /**
   * Checks if it's the user's first login.
   * 
   * @return True if it is the first login, false otherwise.
   */
  public static boolean isFirstLogin()
  {
    return !ActivationService.getInstance().hasActivated(
      UserContext.currentUser());
  }

  private void startFirstLogin(Window window)
  {
    User currentUser = UserContext.currentUser();
    // The cast below requires the built controller's wizard to be a ThumbnailWizard. Its height is
    // fixed at 270 pixels.
    WizardController wc = new FirstLoginWizardBuilder().createController(currentUser);
    ThumbnailWizard wizard = (ThumbnailWizard) wc.getWizard();
    wizard.setWidth(ExtentHelper.PERCENT_HECTO);
    wizard.setHeight(new Extent(270, Extent.PX));
    ThumbnailWizardPane twp = new ThumbnailWizardPane(wc, null);
    twp.setWelcomeText(KeywordConstants.ACTIVATE_ACCOUNT.getLocalized());
    window.setContent(twp);

    WizardModel model = wizard.getModel();
    WelcomePanel wp = model.getPanel(WelcomePanel.class);
    // When the language is changed on the welcome panel, the listener localizes the pane's text
    // and thumbnails again.
    wp.addLanguageChangeListener(new WelcomeLanguageChangeListener(twp));
  }

  /**
   * The keyword is read again at event time, so the text appears in the newly chosen language.
   */
  private class WelcomeLanguageChangeListener implements ActionListener
  {
    private ThumbnailWizardPane<Boolean> pane;

    private WelcomeLanguageChangeListener(ThumbnailWizardPane<Boolean> pane)
    {
      this.pane = pane;
    }

    public void actionPerformed(ActionEvent e)
    {
      pane.setWelcomeText(KeywordConstants.ACTIVATE_ACCOUNT.getLocalized());
      pane.updateThumbnails();
    }
  }

  /**
   * Until the next loadApplication creates a new proxy, getUserSettings returns null and
   * mayProcessWorkplaceActions is false.
   */
  public void resetUserSettings()
  {
    userSettings = null;
  }

  /**
   * Returns the registry for SPACES or STUDIO; any other mode value yields null.
   */
  private static InstanceMap getInstanceMap(RicliAppMode mode)
  {
    switch (mode)
    {
    case SPACES:
      return INSTANCES_SPACES;
    case STUDIO:
      return INSTANCES_STUDIO;
    }
    return null;
  }

  public static RicliApp getInstance(User user, RicliAppMode mode)
  {
    // Returns null when the user has no entry in that mode or when the referenced app has been
    // collected.
    WeakReference<RicliApp> ref = getInstanceMap(mode).get(user.getId());
    return ref == null ? null : ref.get();
  }

  /**
   * Check if there is an existing ricli session. If there is one ask the user if we can log off 
   * the existing ricli session. 
   * Check if the user is allowed to enter studio mode. If not, log him off.
   * 
   * @param window - the current window
   */
  private synchronized void startApplication(final Window window)
  {
    // A studio login without the STUDIO_LOGIN permission puts the login pane back and forces a
    // logoff.
    if (isInStudioMode() && !isStudioAllowed())
    {
      window.setContent(new LoginPane());
      logoff(true);
    }
    else
    {
      final RicliApp otherInstance = getInstance(UserContext.currentUser(), getMode());
      // Another live app of the same user and mode leads to a confirmation. Confirming starts here
      // and logs the other app off; declining logs this session off. When the registered app is
      // this one, the start goes ahead directly.
      if (otherInstance != null && otherInstance != this)
      {
        LoginPane loginPane = new LoginPane(new ConfirmationActionListener()
        {
          public void confirmed()
          {
            doForcedStart(window);
          }

          public void disconfirmed()
          {
            logoff(true);
          }
        });
        window.setContent(loginPane);
      }
      else
      {
        doForcedStart(window);
      }
    }
  }

  /**
   * @return Returns true if current application is in studio
   */
  public static boolean isInStudioMode()
  {
    // Static, so it checks the mode of the currently active app, which need not be the instance it
    // is called from.
    return getInstance().getMode() == RicliAppMode.STUDIO;
  }

  private void doForcedStart(Window window)
  {
    User user = UserContext.currentUser();
    RicliApp ra = RicliApp.getInstance(user, getMode());
    if (ra != null && ra != this)
    {
      // The logoff is placed on the other app's own task queue, so it runs when that app next
      // processes its queued tasks, not in this request.
      ra.enqueueTask(ra.getTaskQueue(), new LogOffTask(ra));
    }

    // Fill user track table.
    UserTracker.getInstance().trackUser();

    desktopPane = new DesktopPane();
    GuiPluginRegistration.getInstance().passEvent(
      new GuiPluginEvent(GuiPluginEvent.Event.LOGIN));
    window.setContent(desktopPane);

    // Registration comes last, so the lookup above still finds the previous app before this one
    // replaces its entry for the user id.
    getInstanceMap(getMode()).put(user.getId(),
      new WeakReference<RicliApp>(this));
  }

  /**
   * Logs off the given application; run in its task queue.
   */
  private class LogOffTask implements Runnable
  {
    /**
     * The app on whose task queue this task was enqueued; run calls its logoff with the forced
     * flag set.
     */
    RicliApp app;

    LogOffTask(RicliApp app)
    {
      this.app = app;
    }

    public void run()
    {
      app.logoff(true);
    }
  }

  /**
   * Disposes this <code>ApplicationInstance</code>, its windows and its view.
   */
  @Override
  @Privileged
  public void dispose()
  {
    // Calls go through the join point class, so advice bound to dispose runs around the body in
    // aw$original$_AW_$dispose$_AW_$com_norvatro_ricli_RicliApp.
    RicliApp_1__812659466_1671768212___AW_JoinPoint.invoke(this,
      this);
  }

  /**
   * Disposes this <code>ApplicationInstance</code> and removes it from the instance map.
   */
  @Privileged
  void aw$original$_AW_$dispose$_AW_$com_norvatro_ricli_RicliApp()
  {
    // Holds the original dispose steps; dispose reaches them through the join point class that
    // aw$initJoinPoints registers.
    if (logger.isDebugEnabled())
    {
      logger.debug("Dispose " + mode.name() + " application");
    }

    super.dispose();
    InstanceMap instanceMap = getInstanceMap(getMode());
    // The entry is removed by identity rather than by key, so a newer app that replaced this one
    // under the same user id stays registered. The loop stops at the first match because each app
    // is put under one id only.
    for (Iterator<WeakReference<RicliApp>> appRefIter = instanceMap.values().iterator(); appRefIter.hasNext();)
    {
      if (appRefIter.next().get() == this)
      {
        appRefIter.remove();
        break;
      }
    }

    // A clipboard exists only if getClipboard was called at some point.
    if (clipboard != null)
    {
      clipboard.clear(false);
    }

    // Pending workplace actions are dropped without being run.
    workplaceActionQueue.clear();
  }

  private void logoff(boolean forced)
  {
    new LogOff().logOff(forced);
  }

  /**
   * Get the desktop pane. <p/> Requires the application to have been logged in.
   * 
   * @return The desktop pane.
   */
  public DesktopPane getDesktopPane()
  {
    if (desktopPane == null)
    {
      // Thrown before the first doForcedStart, or after an anonymous reload has cleared the
      // desktop.
      throw new IllegalStateException("DesktopPane not created yet.");
    }
    return desktopPane;
  }

  /**
   * Get the workbase body. <p/> Requires the application to have been logged in.
   * 
   * @return The workbase body.
   */
  public WorkbaseBody getWorkbaseBody()
  {
    return getDesktopPane().getWorkbaseSplitPane().getWorkspaceBody();
  }

  /**
   * Get the application instance.
   * 
   * @return the application instance.
   */
  public static RicliApp getInstance()
  {
    // Returns null when no application is active, and throws ClassCastException if the active one
    // is not a RicliApp.
    return (RicliApp) ApplicationInstance.getActive();
  }

  /**
   * Adds a window to the default window of the active <code>ApplicationInstance</code>.
   * 
   * @param window the <code>WindowPane</code> that is to be added.
   */
  public static void showWindow(final WindowPane window)
  {
    getInstance().getDefaultWindow().getContent().add(window);
  }

  /**
   * Indicates whether or not a window is currently shown.
   * 
   * @param window <code>window</code> to check for.
   * @return if the <code>window</code> is currently shown.
   */
  public static boolean isWindowShown(final WindowPane window)
  {
    // Compares the window's direct parent by identity, so a pane nested deeper inside the content
    // reads as not shown.
    return window.getParent() == getInstance().getDefaultWindow().getContent();
  }

  /**
   * Print a throwable message to the user. Also logs the error.
   * 
   * @param t the throwable to be printed.
   */
  public static void throwable(final Throwable t)
  {
    throwable(null, t);
  }

  /**
   * Print a throwable message to the user. Also logs the error.
   * 
   * @param title the title of the window.
   * @param t the throwable to be printed.
   */
  public static void throwable(final String title, final Throwable t)
  {
    // The error is logged before the message is shown, so it is recorded even if showing the
    // message fails.
    logger.error("Printing error to user.", t); //$NON-NLS-1$

    ThrowableMessage message;
    if (title == null)
    {
      message = new ThrowableMessage(t);
    }
    else
    {
      message = new ThrowableMessage(title, t);
    }
    message.invoke();
  }

  /**
   * Gets the RicliApp's mode.
   */
  public RicliAppMode getMode()
  {
    return mode;
  }

  public IUserSettings getUserSettings()
  {
    return userSettings;
  }

  public UserSettings getUnwrappedUserSettings()
  {
    // Requires the user settings to be set; after resetUserSettings the null value makes this call
    // fail.
    return ((RicliUserSettingsProxy) userSettings).getInternalSettings();
  }

  public WorkplaceSettings getWorkplaceSettings()
  {
    return workplaceSettings;
  }

  /**
   * Gets the clipboard that is specific to this RicliApp.
   * 
   * @return a non-null clipboard.
   */
  public Clipboard getClipboard()
  {
    if (clipboard == null)
    {
      clipboard = new Clipboard();
    }
    return clipboard;
  }

  /**
   * Returns detected user's/client PC's configuration.
   * 
   * @return client configuration
   */
  public ClientConfiguration getClientConfiguration()
  {
    return clientConfiguration;
  }

  /**
   * The lock is stored in the HTTP session and LOCK is passed before the reload. loadApplication
   * then sees isLocked, shows the unlock login pane and keeps the desktop for unlock.
   */
  public void lock()
  {
    RequestContext.getSession().setAttribute(Lock.class.getName(), Lock.YES);
    GuiPluginRegistration.getInstance().passEvent(
      new GuiPluginEvent(GuiPluginEvent.Event.LOCK));
    loadApplication();
  }

  public void unlock(String username, String password)
    throws AuthenticationException
  {
    AuthToken at = null;
    try
    {
      // An InvalidUserStateException is shown to the user and the method returns normally with the
      // lock still set. Other AuthenticationExceptions propagate to the caller.
      at = AuthFactory.getAuthToken(username, password);
    }
    catch (InvalidUserStateException e)
    {
      throwable(e);
      return;
    }

    // Only the same user may unlock: clearing the attribute and reloading restores the kept
    // desktop. Any other valid user causes a RuntimeException and the lock stays.
    if (at.getUser().equals(UserContext.currentUser()))
    {
      RequestContext.getSession().setAttribute(Lock.class.getName(), null);
      loadApplication();
    }
    else
    {
      throw new RuntimeException("Unable to unlock, only "
        + UserContext.currentUser().getDisplayName()
        + " can unlock.");
    }
  }

  public boolean isLocked()
  {
    return isLocked(null);
  }

  /**
   * A null session means the session of the current request context. Only Lock.YES counts as
   * locked; a missing attribute or any other value reads as unlocked.
   */
  public boolean isLocked(HttpSession session)
  {
    Lock lock;
    if (session == null)
    {
      lock = (Lock) RequestContext.getSession().getAttribute(
        Lock.class.getName());
    }
    else
    {
      lock = (Lock) session.getAttribute(Lock.class.getName());
    }

    if (lock == null)
    {
      return false;
    }
    return lock == Lock.YES;
  }

  /**
   * Stored as a session attribute under this enum's class name by lock and unlock.
   */
  private enum Lock
  {
    YES, NO;
  }

  /**
   * Returns the TaskQueueHandle of this RicliApp instance.
   */
  public TaskQueueHandle getTaskQueue()
  {
    return handle;
  }

  @Override
  public void enqueueTask(TaskQueueHandle taskQueue, Runnable task)
  {
    // A null queue is replaced by this app's own handle, so callers may omit it.
    if (taskQueue == null)
    {
      taskQueue = getTaskQueue();
    }
    super.enqueueTask(taskQueue, task);
  }

  /**
   * Sets default <code>Window</code> of this <code>RicliApp</code> to the focused
   * component.
   */
  public void focus()
  {
    setFocusedComponent(getDefaultWindow());
  }

  public static boolean isStudioAllowed()
  {
    Entity currentUser = UserContext.currentUser();
    // The STUDIO_LOGIN permission is checked on the user's unit, not on the user entity itself.
    if (!SecurityUtils.hasPermission(currentUser.getUnit(), PermissionConstants.STUDIO_LOGIN))
    {
      return false;
    }
    return true;
  }

  @Override
  public boolean hasQueuedTasks()
  {
    // Each time tasks are queried and actions are waiting and allowed, a drain task is scheduled
    // first, so the call to super.hasQueuedTasks sees that task as queued.
    if (workplaceActionQueue.size() > 0 && mayProcessWorkplaceActions())
    {
      enqueueTask(getTaskQueue(), new Runnable()
      {
        public void run()
        {
          processWorkplaceActions();
        }
      });
    }

    return super.hasQueuedTasks();
  }

  public void enqueueWorkplaceAction(WorkplaceAction action)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("enqueue workplace action: " + action);
    }
    // The action only waits here; it runs on the next processWorkplaceActions call or the next
    // hasQueuedTasks check that passes the conditions.
    workplaceActionQueue.offer(action);
  }

  public void processWorkplaceActions()
  {
    if (!mayProcessWorkplaceActions())
    {
      return;
    }

    WorkplaceAction action;
    // The loop polls until the queue is empty, so actions enqueued by a running action are also
    // run in the same pass.
    while ((action = workplaceActionQueue.poll()) != null)
    {
      action.run();
    }
  }

  public boolean mayProcessWorkplaceActions()
  {
    // All four conditions must hold: settings exist, the user is activated, a desktop exists and
    // the session is not locked.
    return (userSettings != null && hasActivated()
      && desktopPane != null && !isLocked());
  }

  private boolean hasActivated()
  {
    // An anonymous context is never activated and does not touch the cached flag.
    if (UserContext.currentAnonymous())
    {
      return false;
    }

    if (checkActivation)
    {
      boolean hasActivated = ActivationService.getInstance().hasActivated(
        UserContext.currentUser());
      if (hasActivated)
      {
        checkActivation = false;
      }
      return hasActivated;
    }
    return true;
  }

  public boolean isTestModeEnabled()
  {
    return testModeEnabled;
  }

  public void setTestModeEnabled(boolean testModeEnabled)
  {
    // Enabling is always logged at info level; disabling is logged only when debug is on.
    if (testModeEnabled)
    {
      logger.info("Enabled test mode");
    }
    else if (logger.isDebugEnabled())
    {
      logger.debug("Disabled test mode");
    }
    this.testModeEnabled = testModeEnabled;
  }

  public String getUrl()
  {
    // For example, a context path "/app" and a spaces mapping "/spaces" give "/app/spaces".
    return ModeHandler.getUrl(mode);
  }

  /**
   * BASE_TITLE is built once, when this helper class first initializes, from the Vendor and
   * Install services. A spaces title then reads as vendor, install name and "Spaces" joined by " -
   * ".
   */
  private static class ModeHandler
  {
    private static String BASE_TITLE;

    static
    {
      Vendor vendorService = ServiceLocator.getService(Vendor.class);
      Install installService = ServiceLocator.getService(Install.class);
      BASE_TITLE = vendorService.getVendor() + " - "
        + installService.getInstallName() + " - ";
    }

    public static String getTitle(RicliAppMode mode)
    {
      String name;
      switch (mode)
      {
      case SPACES:
        name = "Spaces";
        break;
      case STUDIO:
        name = "Studio";
        break;
      default:
        // Only the two known modes have a title; any other value throws.
        throw new UnsupportedOperationException();
      }
      return BASE_TITLE + name;
    }

    public static String getUrl(RicliAppMode mode)
    {
      HttpPath pathService = ServiceLocator.getService(HttpPath.class);

      String mapping;
      switch (mode)
      {
      case SPACES:
        mapping = pathService.getSpacesMapping();
        break;
      case STUDIO:
        mapping = pathService.getStudioMapping();
        break;
      default:
        throw new UnsupportedOperationException();
      }

      // Built per call from the current request, so the result depends on the context path of the
      // request being served.
      return RequestContext.getRequest().getContextPath() + mapping;
    }
  }

  /**
   * Assigned in the static initializer above, before aw$initJoinPoints reads it.
   */
  private static final Class aw$clazz;
  static final long serialVersionUID = 3268657864486014920L;

  /**
   * Registers the join point for dispose with its "()V" signature and the join point class name
   * that dispose invokes.
   */
  private static final void aw$initJoinPoints()
  {
    JoinPointManager.loadJoinPoint(1, aw$clazz,
      "dispose",
      "()V",
      1,
      "com/norvatro/ricli/RicliApp",
      "dispose",
      "()V",
      1,
      1671768212,
      "com/norvatro/ricli/RicliApp_1__812659466_1671768212___AW_JoinPoint");
  }

  /**
   * Rethrows the given throwable unchanged, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked and has no effect at run time, so the original throwable is
    // thrown as it is. The declared return type only lets callers write "throw rethrow(ex)" so
    // that Java's flow analysis sees the block end.
    throw (T) thrown;
  }
}
