package com.norvatro.osgi.services.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.osgi.OsgiLauncher;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.services.assistant.bundles.AssistantBundleProviders;
import com.norvatro.osgi.services.http.OsgiServlet;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.osgi.services.soap.client.SoapClientActivator;
import com.norvatro.osgi.services.soap.client.api.SoapCreator;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.plugins.usermanagement.user.api.CurrentUserService;
import com.norvatro.server.TestServer;
import com.norvatro.services.webdav.servlet.WebdavServletTest;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.core.impl.MailFolderServiceImpl;
import com.norvatro.workplace.mail.core.impl.WorkspaceMailServiceImpl;
import com.norvatro.workplace.mail.core.impl.soap.MailFolderServiceSoapImpl;
import com.norvatro.workplace.mail.core.security.MailSecurityImpl;
import com.norvatro.workplace.soap.serializations.Activator;
import com.norvatro.workplace.soap.serializations.BeanSerializationProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.apache.axis.AxisFault;
import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.HttpServer;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The OSGi services published at &lt;context&gt;/osgi/axis/services, called through the
 * assistant's SOAP client as it runs in its framework, on the server started behind the
 * licence check and served on localhost behind ContextFilter and the forcing AuthenticationFilter
 * (web.xml's on the services there that act for a user).
 */
public class SoapServiceExporterTest {

	/** The assistant's view of the server's AssistantBundleProviders service. */
	public interface RemoteAssistantBundleProviders {
		String[] getAssistantBundleProviders();
	}

	public interface BundleEcho {
		BundleBean licensed(BundleBean bundle);
	}

	private static HttpServer jetty;
	private static BundleContext context;
	private static Activator serializations = new Activator();
	private static SoapClientActivator client = new SoapClientActivator();
	private static SoapCreator soap;
	/** The mail bundle's services loaded as its Activator.doStart loads them (it refuses without a licence). */
	private static final Class<?>[] MAIL = { WorkspaceMailService.class, MailFolderService.class, MailSecurity.class };

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		UnitImpl unit = TestServer.createUnit("OsgiSoap");
		final UserImpl user = TestServer.newUser(unit, "osgisoapuser", "Soap", "secret");
		UserHelper.getUserDao().create(user);
		final UnitImpl workspaceUnit = unit;

		// the mail bundle's services, as MailArchiveJobTest loads them, and a workspace of the
		// user with its mail folder Inbox
		OsgiServiceLocator locator = OsgiServiceLocator.getInstance();
		BundleContext framework = ServiceLocator.getService(OsgiServiceRegistration.class).getBundleContext();
		for (Class<?> tracked : new Class<?>[] { SpiderPreferencesService.class, CurrentUserService.class, WorkspaceFactory.class, PrivilegedService.class }) {
			locator.trackService(framework, tracked);
		}
		locator.loadService(WorkspaceMailService.class, new WorkspaceMailServiceImpl());
		locator.loadService(MailFolderService.class, new MailFolderServiceImpl());
		locator.loadService(MailSecurity.class, new MailSecurityImpl());
		TestServer.asSystemInTransaction(user, new Callable<Void>() {
			public Void call() throws Exception {
				WorkspaceImpl workspace = TestServer.workspaceWithRootMount(workspaceUnit, user, "Project", null, "Mails");
				IDirectory root = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
				workspace.addMember(user);
				WebdavServletTest.role(WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace), user, "Administrator", 3);
				DirectoryFileSystemLocker locker = ServiceLocator.getService(DirectoryFileSystemLocker.class);
				FileSystemObjectLock lock = ServiceLocator.getService(LockFactory.class).createDirectoryLock(root,
						new Date(System.currentTimeMillis() + 3600000), false, false, user);
				locker.createLock(lock, false);
				IDirectory inbox = root.createSubDirectory("Inbox");
				locker.removeLock(lock);
				OsgiServiceLocator.getService(MailFolderService.class).setWorkspaceMailFolder(workspace, inbox);
				OsgiServiceLocator.getService(WorkspaceMailService.class).setMailEnabled(workspace.getWorkspaceTemplate(), true);
				return null;
			}
		});

		jetty = TestServer.serveBehindFilters("osgi", OsgiServlet.class);
		final URL webapp = new URL("http://127.0.0.1:" + jetty.getListeners()[0].getPort() + "/ctx/");

		// the assistant's login: basic authentication opens the session its SOAP calls join
		HttpURLConnection login = (HttpURLConnection) new URL(webapp, "osgi/").openConnection();
		login.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64("osgisoapuser:secret".getBytes("UTF-8")), "UTF-8"));
		assertEquals(200, login.getResponseCode());
		final String session = login.getHeaderField("Set-Cookie").replaceFirst("^JSESSIONID=([^;]*).*$", "$1");

		// the assistant's side in the framework: the serializer bundle, the SOAP client, the server
		// it talks to and its session
		context = ServiceLocator.getService(OsgiLauncher.class).getSystemBundle().getBundleContext();
		serializations.start(context);
		client.start(context);
		context.registerService(WorkplaceServer.class.getName(), Proxy.newProxyInstance(WorkplaceServer.class.getClassLoader(),
				new Class[] { WorkplaceServer.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						assertEquals("getWebApplicationUrl", method.getName());
						return webapp;
					}
				}), null);
		context.registerService(J2eeSessionIdProvider.class.getName(), new J2eeSessionIdProvider() {
			public String getSessionId() {
				return session;
			}

			public boolean hasSessionId() {
				return true;
			}
		}, null);
		soap = (SoapCreator) context.getService(context.getServiceReference(SoapCreator.class.getName()));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		client.stop(context);
		serializations.stop(context);
		for (Class<?> loaded : MAIL) {
			OsgiServiceLocator.getInstance().unloadService(loaded);
		}
		OsgiServiceLocator.getInstance().closeTrackers();
		if (jetty != null) jetty.stop();
	}

	@Test
	public void assistantBundleProvidersAnswerTheAssistantsClient() throws Exception {
		AssistantBundleProviders server = (AssistantBundleProviders) context.getService(context.getServiceReferences(
				AssistantBundleProviders.class.getName(), "(SOAP.service.name=AssistantBundleProviders)")[0]);
		String[] providers = soap.create(RemoteAssistantBundleProviders.class, "AssistantBundleProviders").getAssistantBundleProviders();
		assertTrue(Arrays.asList(providers).contains("SystemAssistantBundleProvider"));
		assertArrayEquals(server.getAssistantBundleProviders(), providers);
	}

	@Test
	public void beanTravelsBothWaysWhileItsServiceIsRegistered() throws Exception {
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("SOAP.service.name", "BundleEcho");
		ServiceRegistration registration = context.registerService(BundleEcho.class.getName(), new BundleEcho() {
			public BundleBean licensed(BundleBean bundle) {
				bundle.setLicenseRequired(true);
				return bundle;
			}
		}, properties);
		BundleEcho echo = soap.create(BundleEcho.class, "BundleEcho");
		BundleBean bundle = new BundleBean();
		bundle.setSymbolicName("com.example.bundle");
		bundle.setActivator("com.example.Activator");
		BundleBean answer = echo.licensed(bundle);
		assertEquals("com.example.bundle", answer.getSymbolicName());
		assertEquals("com.example.Activator", answer.getActivator());
		assertTrue(answer.isLicenseRequired());

		registration.unregister();
		try {
			echo.licensed(bundle);
			fail();
		} catch (UndeclaredThrowableException expected) {
			// no such service any more
			assertTrue(expected.getCause() instanceof AxisFault);
		}
	}

	@Test
	public void beanStillTravelsAfterAnotherSerializerIsUnregistered() throws Exception {
		// a plug-in that brings a serializer of its own and is then stopped
		context.registerService(SerializationProvider.class.getName(), new BeanSerializationProvider(FileBean.class, "OtherFile"), null)
				.unregister();
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("SOAP.service.name", "BundleEchoAfterPlugin");
		ServiceRegistration registration = context.registerService(BundleEcho.class.getName(), new BundleEcho() {
			public BundleBean licensed(BundleBean bundle) {
				return bundle;
			}
		}, properties);
		try {
			BundleBean bundle = new BundleBean();
			bundle.setSymbolicName("com.example.bundle");
			assertEquals("com.example.bundle", soap.create(BundleEcho.class, "BundleEchoAfterPlugin").licensed(bundle).getSymbolicName());
		} finally {
			registration.unregister();
		}
	}

	@Test
	public void mailFolderPathsOfTheUserThroughTheAssistantsClient() throws Exception {
		// registered as the mail bundle's Activator registers it
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("SOAP.service.name", com.norvatro.workplace.mail.soap.api.MailFolderService.SERVICE_NAME);
		ServiceRegistration registration = context.registerService(com.norvatro.workplace.mail.soap.api.MailFolderService.class.getName(),
				new MailFolderServiceSoapImpl(), properties);
		try {
			assertArrayEquals(new String[] { "Mails/Inbox/" }, soap.create(com.norvatro.workplace.mail.soap.api.MailFolderService.class,
					com.norvatro.workplace.mail.soap.api.MailFolderService.SERVICE_NAME).getWebdavMailFolderPaths());
		} finally {
			registration.unregister();
		}
	}
}
