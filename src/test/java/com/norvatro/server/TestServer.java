package com.norvatro.server;

import com.norvatro.osgi.FelixOsgiLauncher;
import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.osgi.bundle.BundleLocatorFactory;
import com.norvatro.osgi.bundle.BundleLocatorFactoryImpl;
import com.norvatro.osgi.services.events.SpiderEventNotifierImpl;
import com.norvatro.osgi.services.events.SpiderVetoEventNotifierImpl;
import com.norvatro.osgi.services.events.api.SpiderEventNotifier;
import com.norvatro.osgi.services.events.api.SpiderVetoEventNotifier;
import com.norvatro.services.ConfigurationHelper;
import com.norvatro.services.ConfigurationImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.api.EventNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.startlevel.StartLevel;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The shared server fixture: starts the server the way BaseServer.initialize does behind its licence
 * check, on the shipped web application (src/main/webapp): the configuration from the
 * context-params of its web.xml (with a fresh data location), the shared database with the DAO layer,
 * then the OSGi framework from its WEB-INF/felix.properties with the server's bundles that the build
 * packages under target/webapp/WEB-INF/osgi/, raised through BaseServer's start levels. It begins after
 * the check and never passes it: the licence control it registers with OSGi is the server's own.
 */
public class TestServer extends ExternalResource {
	/** BaseServer's start levels, in the order it sets them. */
	public static final int[] START_LEVELS = { 10, BaseServer.START_LEVEL_DAO_STARTED, 20, 30, 40 };

	private static final File WEBAPP = new File("src/main/webapp");

	/** The web application's folders as the container serves them: the shipped files, then what the build packages (the bundles). */
	private static final File[] WEBAPP_FOLDERS = { WEBAPP, new File("target/webapp") };

	private final TemporaryFolder folder = new TemporaryFolder();
	private FelixOsgiLauncher osgiLauncher;
	/** The framework once stopped. */
	private Bundle systemBundle;

	@Override
	protected void before() throws Throwable {
		folder.create();
		Map<String, String> params = contextParams();
		params.put("wis-data-location", folder.getRoot().getAbsolutePath());
		ServletContext servletContext = servletContext(params);

		// as BaseServer's constructor
		ConfigurationHelper.loadConfig(new ConfigurationImpl(servletContext));
		EventNotifier eventNotifier = new EventNotifierImpl();
		ServiceLocator.getInstance().loadService(EventNotifier.class, eventNotifier);
		ServiceLocator.getInstance().loadService(SpiderEventNotifier.class, new SpiderEventNotifierImpl(eventNotifier));
		ServiceLocator.getInstance().loadService(SpiderVetoEventNotifier.class, new SpiderVetoEventNotifierImpl(eventNotifier));

		// as BaseServer.initialize after the licence check
		com.norvatro.services.dao.TestDatabase.configure();
		ServiceLocator.getInstance().loadService(BundleLocatorFactory.class, new BundleLocatorFactoryImpl());
		osgiLauncher = new FelixOsgiLauncher(servletContext);
		ServiceLocator.getInstance().loadService(OsgiLauncher.class, osgiLauncher);
		osgiLauncher.start();
		// the server's licence control, registered with OSGi as BaseServer does once Felix runs
		BaseServer.resetLicenseCache();
		for (int level : START_LEVELS) {
			osgiLauncher.setStartLevel(level);
		}
	}

	@Override
	protected void after() {
		try {
			stop();
		} finally {
			folder.delete();
		}
	}

	/** Stops the OSGi framework as BaseServer does when it stops; the system bundle stays readable. */
	public void stop() {
		if (osgiLauncher != null) {
			FelixOsgiLauncher launcher = osgiLauncher;
			osgiLauncher = null;
			systemBundle = launcher.getSystemBundle();
			launcher.stop();
		}
	}

	public Bundle getSystemBundle() {
		return osgiLauncher != null ? osgiLauncher.getSystemBundle() : systemBundle;
	}

	/**
	 * The server state that BaseServer builds behind its licence check, without OSGi, on the shared
	 * database: the server object as its start creates it (configuration from web.xml), its SQL
	 * dialect helper, its core services, and the given plug-ins created and started by BaseServer's own steps.
	 */
	public static BaseServer serverBehindLicenceCheck(Class<?>... plugins) throws Exception {
		com.norvatro.services.dao.TestDatabase.configure();
		Map<String, String> params = contextParams();
		File data = new File("target/test-server-data");
		if (osgi == null) {
			// made anew once per run, as the database schema is: stored file contents are named by file id
			org.apache.commons.io.FileUtils.deleteDirectory(data);
		}
		data.mkdirs();
		params.put("wis-data-location", data.getAbsolutePath());
		ServletContext servletContext = servletContext(params);
		java.lang.reflect.Constructor<BaseServer> constructor = BaseServer.class.getDeclaredConstructor(ServletContext.class, ApplicationServer.class);
		constructor.setAccessible(true);
		BaseServer server = constructor.newInstance(servletContext, new com.norvatro.server.j2ee.J2EEApplicationServer(servletContext));
		set(server, "baseServer", server);
		java.sql.Connection conn = com.norvatro.jndi.db.JdbcConnector.acquireConnection();
		try {
			set(server, "databaseHelper", com.norvatro.ddl.sql.SqlHelperFactory.getInstance().getSqlHelper(conn.getMetaData()));
		} finally {
			com.norvatro.jndi.db.JdbcConnector.releaseConnection(conn);
		}
		ServiceLocator.getInstance().loadService(com.norvatro.services.date.DateFormatter.class, new com.norvatro.services.date.impl.DefaultDateFormatter());
		ServiceLocator.getInstance().loadService(com.norvatro.domain.beans.BeanPropertyHelper.class, new com.norvatro.domain.beans.DefaultBeanPropertyHelper());
		if (osgi == null) {
			// the OSGi framework once per run, left running as the server leaves it until it stops;
			// before it, the OsgiServlet that web.xml loads first, which keeps what bundles register
			new com.norvatro.osgi.services.http.OsgiServlet().init(new com.norvatro.osgi.services.http.OsgiServletConfig("OsgiServlet", null, servletContext));
			ServiceLocator.getInstance().loadService(BundleLocatorFactory.class, new BundleLocatorFactoryImpl());
			osgi = new FelixOsgiLauncher(servletContext);
			ServiceLocator.getInstance().loadService(OsgiLauncher.class, osgi);
			osgi.start();
		}
		// the framework side of OSGi as the launcher registered it (other tests may have replaced it)
		ServiceLocator.getInstance().loadService(com.norvatro.osgi.services.OsgiServiceRegistration.class, (com.norvatro.osgi.services.OsgiServiceRegistration) osgi.getSpiderActivator());
		set(server, "osgiLauncher", osgi);
		boolean firstKernel = kernel == null;
		if (firstKernel) {
			// the kernel's modules (the Compass search module), created, initialised and started as
			// BaseServer.initialize does before the plug-ins; once per run, like the framework
			kernel = new com.norvatro.kernel.ModuleController();
			kernel.init();
			kernel.start();
		} else {
			// the running kernel's change detector follows the server's new event notifier
			ServiceLocator.getService(EventNotifier.class).addNonVetoListener(
					ServiceLocator.getService(com.norvatro.kernel.search.gps.SpiderGpsDevice.class).getSpiderEventListener());
			// and so do the browser UI's event forwarder's system listeners (once a RicliApp has started
			// it), as RicliEventForwarder.start joins them when the server has started
			com.norvatro.ricli.eventforwarder.RicliEventForwarder forwarder = com.norvatro.ricli.eventforwarder.RicliEventForwarder.getInstance();
			for (Object listener : (java.util.List<?>) field(forwarder, "systemListeners")) {
				((com.norvatro.ricli.eventforwarder.listeners.system.SystemEventListener) listener).start(forwarder);
			}
		}
		set(server, "moduleController", kernel);
		call(server, "createPlugins", java.util.Arrays.asList(plugins));
		call(server, "startPlugins");
		// the browser UI's object types, which WorkplacePlugin paired once when RicliApp first loaded
		// (maybe on a server without ContentManagement), paired with the types registered now, as
		// WorkplacePlugin pairs them on INITIALIZE when RicliApp loads on a started server
		for (Object plugin : (java.util.List<?>) field(com.norvatro.ricli.guiplugins.GuiPluginRegistration.getInstance(), "plugins")) {
			if (plugin instanceof com.norvatro.ricli.guiplugins.WorkplacePlugin) {
				((com.norvatro.ricli.guiplugins.WorkplacePlugin) plugin).executeEvent(
						new com.norvatro.ricli.guiplugins.GuiPluginEvent(com.norvatro.ricli.guiplugins.GuiPluginEvent.Event.INITIALIZE));
			}
		}
		// as BaseServer.initialize after the plug-ins: the access checks of the woven classes need it
		com.norvatro.security.ManagedSecurityProvider.initialize();
		if (firstKernel) {
			// what BaseServer.start reports once initialize is through: the server has started, so the
			// search module starts mirroring changes and indexing what is there
			java.lang.reflect.Field lifecycle = BaseServer.class.getDeclaredField("lifecycleSupport");
			lifecycle.setAccessible(true);
			((com.norvatro.server.lifecycle.LifeCycleListenerSupport) lifecycle.get(null)).serverStarted();
			// the initial indexing runs on the module's initial indexer's one thread: a task queued
			// behind it ends once it is through, so changes made from here on are mirrored at once
			Object indexer = field(kernel.getModule(com.norvatro.kernel.search.SearchModule.class), "initialIndexer");
			((java.util.concurrent.ExecutorService) field(indexer, "pool")).submit(new Runnable() {
				public void run() {
				}
			}).get();
		}
		return server;
	}

	/**
	 * For tests of rules other than access: while on, the access checks of the woven classes pass on
	 * the calling thread, as aop.xml's securityEnabled="false" makes them pass everywhere.
	 */
	public static void checkNothing(boolean on) {
		ServiceLocator.getService(com.norvatro.security.SecurityProviderManager.class).setThreadProvider(
				on ? new com.norvatro.security.NoCheckSecurityProvider() : null);
	}

	private static FelixOsgiLauncher osgi;
	private static com.norvatro.kernel.ModuleController kernel;

	/** The job as the system (the access checks passed), in one transaction as TransactionTemplate runs it. */
	public static <T> T asSystemInTransaction(final java.util.concurrent.Callable<T> job) throws Exception {
		return new com.norvatro.security.PrivilegedServiceImpl().doPrivileged(new java.util.concurrent.Callable<T>() {
			public T call() throws Exception {
				return new com.norvatro.services.transaction.TransactionTemplate(java.util.concurrent.Executors.defaultThreadFactory()).execute(job);
			}
		});
	}

	/** The job in the user's context, with the access checks passed as the system, in one transaction. */
	public static <T> T asSystemInTransaction(com.norvatro.plugins.usermanagement.user.api.User user, final java.util.concurrent.Callable<T> job) throws Exception {
		return com.norvatro.services.context.UserContext.doAs(user, new com.norvatro.services.context.UserExceptionAction<T>() {
			public T run() throws Exception {
				return asSystemInTransaction(job);
			}
		});
	}

	/**
	 * A new workspace of the given name, made as WorkspaceFactoryImpl.create makes it short of its
	 * forum: on a new workspace template (name, description) of the owner in the unit, stored, with
	 * its root mount. Run it as the system (the setters are checked).
	 */
	public static com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl workspaceWithRootMount(com.norvatro.plugins.usermanagement.unit.api.Unit unit,
			com.norvatro.plugins.usermanagement.entity.api.Entity owner, String templateName, String templateDescription, String name) throws Exception {
		com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl workspace = new com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl();
		workspace.setDisplayName(name);
		return workspaceWithRootMount(workspace, unit, owner, templateName, templateDescription);
	}

	/** As above, for a workspace the caller has named and given its other properties. */
	public static com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl workspaceWithRootMount(com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl workspace,
			com.norvatro.plugins.usermanagement.unit.api.Unit unit, com.norvatro.plugins.usermanagement.entity.api.Entity owner, String templateName, String templateDescription) throws Exception {
		workspace.template = com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, owner, templateName, templateDescription);
		workspace.setUnit(unit);
		workspace.setOwner(owner);
		com.norvatro.plugins.contentmanagement.site.SpaceTypesHandler.getDao(workspace).create(workspace);
		com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl.getInstance().getMountProvider().createWorkspaceMount(workspace);
		return workspace;
	}

	/** The user's requests on this thread, as the context filter sets them up after a login. */
	public static void login(final com.norvatro.plugins.usermanagement.user.api.User user) throws Exception {
		com.norvatro.security.authentication.AuthToken token = token(user);
		com.norvatro.services.context.RequestContext.getCurrent().setUserContext(new com.norvatro.services.context.UserContext(user));
		com.norvatro.services.context.RequestContext.getCurrent().setSecurityContext(new com.norvatro.security.SecurityContext(token));
	}

	/** The user's token as a login gives it (handed out as the system); with Impersonator.doAs a job acts as the user. */
	public static com.norvatro.security.authentication.AuthToken token(final com.norvatro.plugins.usermanagement.user.api.User user) throws Exception {
		return new com.norvatro.security.PrivilegedServiceImpl().doPrivileged(
				new java.util.concurrent.Callable<com.norvatro.security.authentication.AuthToken>() {
					public com.norvatro.security.authentication.AuthToken call() {
						return com.norvatro.security.authentication.AuthFactory.getAuthToken(user);
					}
				});
	}

	/** A new active unit of the given name, stored through the unit DAO. */
	public static com.norvatro.plugins.usermanagement.unit.UnitImpl createUnit(String name) throws Exception {
		com.norvatro.plugins.usermanagement.unit.UnitImpl unit = new com.norvatro.plugins.usermanagement.unit.UnitImpl();
		unit.setName(name);
		unit.setActive(true);
		com.norvatro.plugins.usermanagement.unit.UnitImpl.getUnitDao().create(unit);
		return unit;
	}

	/**
	 * A new active user with the login and the e-mail address &lt;login&gt;@example.org, and the last
	 * name, password and unit where given (not null); not stored yet.
	 */
	public static com.norvatro.plugins.usermanagement.user.UserImpl newUser(com.norvatro.plugins.usermanagement.unit.api.Unit unit, String login, String lastName, String password) {
		com.norvatro.plugins.usermanagement.user.UserImpl user = new com.norvatro.plugins.usermanagement.user.UserImpl();
		user.setLoginName(login);
		if (lastName != null) user.setLastName(lastName);
		user.setEmail(login + "@example.org");
		if (password != null) user.setPassword(password);
		user.setActive(true);
		if (unit != null) user.setUnit(unit);
		return user;
	}

	/**
	 * Serves the servlet at &lt;context&gt;/&lt;path&gt;/* on a free localhost port, behind the
	 * filters web.xml puts there (ContextFilter, AuthenticationFilter forcing authentication), with
	 * the servlet's init-params given as name, value pairs; returns the started server, the web
	 * application at http://127.0.0.1:&lt;its port&gt;/ctx/.
	 */
	public static org.mortbay.http.HttpServer serveBehindFilters(String path, Class<? extends javax.servlet.Servlet> servlet, String... initParams) throws Exception {
		return serveBehindFilters(java.util.Collections.<String, Class<? extends javax.servlet.Servlet>>singletonMap("/" + path + "/*", servlet),
				java.util.Collections.<String>emptySet(), initParams);
	}

	/**
	 * Serves several servlets in one web application as {@link #serveBehindFilters(String, Class, String...)}
	 * serves one: each at its url-pattern (a servlet named twice is mapped twice), all behind
	 * ContextFilter and, but for the given anonymous patterns, behind the forcing AuthenticationFilter;
	 * every servlet gets the init-params.
	 */
	public static org.mortbay.http.HttpServer serveBehindFilters(Map<String, Class<? extends javax.servlet.Servlet>> servlets,
			java.util.Set<String> anonymous, String... initParams) throws Exception {
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		org.mortbay.http.HttpServer jetty = new org.mortbay.http.HttpServer();
		org.mortbay.http.SocketListener listener = new org.mortbay.http.SocketListener();
		listener.setHost("127.0.0.1");
		listener.setPort(port);
		jetty.addListener(listener);
		org.mortbay.jetty.servlet.ServletHttpContext context = new org.mortbay.jetty.servlet.ServletHttpContext() {
			// the web application's folders as the container serves them
			public org.mortbay.util.Resource getResource(String path) throws java.io.IOException {
				for (File folder : WEBAPP_FOLDERS) {
					if (new File(folder, path).exists()) {
						return org.mortbay.util.Resource.newResource(new File(folder, path).toURI().toURL());
					}
				}
				return super.getResource(path);
			}
		};
		context.setContextPath("/ctx");
		context.setResourceBase(WEBAPP.getPath());
		org.mortbay.jetty.servlet.WebApplicationHandler handler = new org.mortbay.jetty.servlet.WebApplicationHandler() {
			public java.util.Set getResourcePaths(String path) {
				return resourcePaths(path);
			}
		};
		handler.defineFilter("ContextFilter", com.norvatro.services.context.ContextFilter.class.getName());
		handler.defineFilter("AuthenticationFilter", com.norvatro.security.authentication.AuthenticationFilter.class.getName())
				.setInitParameter("forceAuthentication", "true");
		for (Map.Entry<String, Class<? extends javax.servlet.Servlet>> servlet : servlets.entrySet()) {
			String pattern = servlet.getKey();
			handler.addFilterPathMapping(pattern, "ContextFilter", org.mortbay.jetty.servlet.Dispatcher.__REQUEST);
			if (!anonymous.contains(pattern)) {
				handler.addFilterPathMapping(pattern, "AuthenticationFilter", org.mortbay.jetty.servlet.Dispatcher.__REQUEST);
			}
			String name = servlet.getValue().getSimpleName();
			if (handler.getServletHolder(name) != null) {
				handler.mapPathToServlet(pattern, name);
				continue;
			}
			org.mortbay.jetty.servlet.ServletHolder holder = handler.addServlet(name, pattern, servlet.getValue().getName());
			for (int i = 0; i < initParams.length; i += 2) {
				holder.setInitParameter(initParams[i], initParams[i + 1]);
			}
		}
		context.addHandler(handler);
		jetty.addContext(context);
		jetty.start();
		return jetty;
	}

	/** Sets the server's started flag, as BaseServer.start does once initialize is through (and clears it, as stop does). */
	public static void setStarted(BaseServer server, boolean started) throws Exception {
		set(server, "started", started);
	}

	private static void set(BaseServer server, String field, Object value) throws Exception {
		java.lang.reflect.Field f = BaseServer.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(server, value);
	}

	private static Object field(Object object, String name) throws Exception {
		java.lang.reflect.Field f = object.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(object);
	}

	private static void call(BaseServer server, String method, Object... args) throws Exception {
		for (Method m : BaseServer.class.getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				m.invoke(server, args);
				return;
			}
		}
		throw new NoSuchMethodException(method);
	}

	public BundleContext getBundleContext() {
		return getSystemBundle().getBundleContext();
	}

	public int getStartLevel() {
		ServiceReference reference = getBundleContext().getServiceReference(StartLevel.class.getName());
		return ((StartLevel) getBundleContext().getService(reference)).getStartLevel();
	}

	private static Map<String, String> contextParams() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEBAPP, "WEB-INF/web.xml"))
				.getElementsByTagName("context-param");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element param = (Element) nodes.item(i);
			params.put(text(param, "param-name"), text(param, "param-value"));
		}
		return params;
	}

	/** The url-patterns web.xml maps the filter at. */
	public static java.util.Set<String> filterPatterns(String filter) throws Exception {
		java.util.Set<String> patterns = new java.util.HashSet<String>();
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEBAPP, "WEB-INF/web.xml"))
				.getElementsByTagName("filter-mapping");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element mapping = (Element) nodes.item(i);
			NodeList urls = mapping.getElementsByTagName("url-pattern");
			for (int j = 0; j < urls.getLength() && filter.equals(text(mapping, "filter-name")); j++) {
				patterns.add(urls.item(j).getTextContent().trim());
			}
		}
		return patterns;
	}

	private static String text(Element element, String name) {
		return element.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	/** The web application's context as the container gives it: init-params and the resources of its folder. */
	private static ServletContext servletContext(final Map<String, String> params) {
		final Map<Object, Object> attributes = new java.util.concurrent.ConcurrentHashMap<Object, Object>();
		return (ServletContext) Proxy.newProxyInstance(TestServer.class.getClassLoader(), new Class[] { ServletContext.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (name.equals("getInitParameter")) return params.get(args[0]);
						if (name.equals("log")) return null;
						if (name.equals("getServerInfo")) return "TestServer";
						if (name.equals("getAttribute")) return attributes.get(args[0]);
						if (name.equals("setAttribute")) return attributes.put(args[0], args[1]);
						if (name.equals("removeAttribute")) return attributes.remove(args[0]);
						String path = String.valueOf(args == null ? "" : args[0]);
						File file = new File(WEBAPP, path);
						for (File folder : WEBAPP_FOLDERS) {
							if (new File(folder, path).exists()) {
								file = new File(folder, path);
								break;
							}
						}
						if (name.equals("getRealPath")) return file.getAbsolutePath();
						if (name.equals("getResource")) return file.exists() ? file.toURI().toURL() : null;
						if (name.equals("getResourceAsStream")) return file.isFile() ? new FileInputStream(file) : null;
						if (name.equals("getResourcePaths")) return resourcePaths(path);
						throw new UnsupportedOperationException(name);
					}
				});
	}

	/** ServletContext.getResourcePaths over the web application's folders, as the container merges them. */
	private static java.util.Set<String> resourcePaths(String path) {
		TreeSet<String> paths = new TreeSet<String>();
		for (File folder : WEBAPP_FOLDERS) {
			File[] children = new File(folder, path).listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				paths.add(path + (path.endsWith("/") ? "" : "/") + children[i].getName() + (children[i].isDirectory() ? "/" : ""));
			}
		}
		return paths.isEmpty() ? null : paths;
	}
}
