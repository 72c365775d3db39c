package com.norvatro.services.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.comm.ws.AssistantService;
import com.norvatro.assistant.comm.ws.AssistantUpdate;
import com.norvatro.assistant.comm.ws.FileSystemObjectLock;
import com.norvatro.assistant.comm.ws.PersonalWorkspaceInfo;
import com.norvatro.assistant.comm.ws.Template;
import com.norvatro.assistant.comm.ws.WorkspaceService;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.config.server.XmlServerConfig;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.locking.LockFactory;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.Impersonator;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.transaction.TransactionTemplate;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.transport.http.AxisServlet;
import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.HttpServer;

/**
 * The assistant's SOAP clients against the server's web services, served on localhost by the
 * servlets and filters that web.xml puts behind LicenseFilter (the test begins behind it).
 */
public class WebServicesTest {

	private static HttpServer jetty;
	private static String webapp;
	private static WebServiceLocator services;
	private static UnitImpl unit;
	private static UserImpl user;
	/** The user's two workspaces, built from the templates Project and Team. */
	private static Workspace[] workspaces;

	@BeforeClass
	public static void startServer() throws Exception {
		workspaces = userWithTwoWorkspaces("Soap", "soapuser");

		jetty = TestServer.serveBehindFilters("services", AxisServlet.class);
		int port = jetty.getListeners()[0].getPort();
		webapp = "http://127.0.0.1:" + port + "/ctx/";
		services = new WebServiceLocator(new XmlServerConfig(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				("<server><host>127.0.0.1</host><port>" + port + "</port><secure>false</secure><context><path>ctx</path></context></server>").getBytes("UTF-8")))
				.getDocumentElement()));

		// the assistant's login: the session that basic authentication opens, sent with every SOAP call
		assertEquals("401", get("services/LoginToken", null)[0]);
		final String[] login = get("services/LoginToken", "soapuser:secret");
		assertEquals("200", login[0]);
		ServiceLocator.getInstance().loadService(J2eeSessionIdProvider.class, new J2eeSessionIdProvider() {
			public String getSessionId() {
				return login[1];
			}

			public boolean hasSessionId() {
				return true;
			}
		});
	}

	/**
	 * The server behind its licence check with the plug-ins the web services use (and more), a unit
	 * named unitName and in it a user (password "secret") taking part in two workspaces.
	 */
	public static Workspace[] userWithTwoWorkspaces(String unitName, String login, Class<?>... morePlugins) throws Exception {
		List<Class<?>> plugins = new java.util.ArrayList<Class<?>>(Arrays.<Class<?>>asList(UserManagement.class, AssistantPlugin.class,
				NotificationPlugin.class, ContentManagement.class, FileSystem.class));
		plugins.addAll(Arrays.asList(morePlugins));
		TestServer.serverBehindLicenceCheck(plugins.toArray(new Class<?>[plugins.size()]));
		unit = TestServer.createUnit(unitName);
		user = TestServer.newUser(unit, login, unitName, "secret");
		UserHelper.getUserDao().create(user);
		// as the system, as the content management plug-in builds workspaces
		return TestServer.asSystemInTransaction(new Callable<Workspace[]>() {
			public Workspace[] call() throws Exception {
				WorkspaceTemplateFactoryImpl templates = WorkspaceTemplateFactoryImpl.getInstance();
				// the user takes part in both with the shipped role Participant
				List<Role> participant = Collections.singletonList(RoleFactory.getInstance().getRole(4));
				String[] names = { "Project", "Team" };
				Workspace[] workspaces = new Workspace[2];
				for (int i = 0; i < 2; i++) {
					WorkspaceTemplateImpl template = (WorkspaceTemplateImpl) templates.createWorkspaceTemplate(unit, user, names[i], null);
					// shared: loading an unshared template as the user fails (see the report)
					template.setShared(true);
					template.update();
					workspaces[i] = templates.getBuildService().createWorkspace(template, user, unit, names[i], null, null, participant);
				}
				return workspaces;
			}
		});
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (jetty != null) jetty.stop();
	}

	/** A step of the user in one transaction, as the user's WebDAV requests run. */
	public static <T> T asUser(final Callable<T> job) throws Exception {
		return Impersonator.doAs(TestServer.token(user), new PrivilegedExceptionAction<T>() {
			public T run() throws Exception {
				return new TransactionTemplate(Executors.defaultThreadFactory()).execute(job);
			}
		});
	}

	/** GET on the web service path; returns the status and, in the session cookie, the session id. */
	private static String[] get(String path, String basicAuth) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(webapp + path).openConnection();
		if (basicAuth != null) {
			connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64(basicAuth.getBytes("UTF-8")), "UTF-8"));
		}
		String cookie = connection.getHeaderField("Set-Cookie");
		return new String[] { String.valueOf(connection.getResponseCode()),
				cookie == null ? null : cookie.replaceFirst("^JSESSIONID=([^;]*).*$", "$1") };
	}

	@Test
	public void loginTokenFromTheServerThroughTheAssistantsClient() throws Exception {
		String token = services.getLoginTokenService().createLoginToken();
		assertNotNull(token);
		// the token logs in once
		assertEquals("200", get("services/LoginToken?loginToken=" + token, null)[0]);
		assertEquals("401", get("services/LoginToken?loginToken=" + token, null)[0]);
	}

	@Test
	public void assistantRegistersOncePerUserAndPolls() throws Exception {
		AssistantService assistant = services.getAssistantService();
		assertEquals("soapuser", assistant.register("first").getName());
		try {
			assistant.register("second");
			fail();
		} catch (AxisFault expected) {
			assertEquals("AS001", expected.getFaultCode().getLocalPart());
		}
		assertEquals(0, assistant.poll("first").length);
		AssistantUpdate[] unknown = assistant.poll("second");
		assertEquals(1, unknown.length);
		assertEquals("logoff", unknown[0].getType());
		assistant.unregister("first");
		assertEquals("logoff", assistant.poll("first")[0].getType());
	}

	@Test
	public void workspacesTemplatesAndPersonalInfoOfAUserWithTwoWorkspaces() throws Exception {
		WorkspaceService service = services.getWorkspaceService();
		com.norvatro.assistant.comm.ws.Workspace[] viewable = service.getViewableWorkspaces();
		assertEquals(2, viewable.length);
		assertEquals(workspaces[0].getId(), viewable[0].getId());
		assertEquals(workspaces[0].getDisplayName(), viewable[0].getName());
		assertEquals(user.getId(), viewable[0].getOwner().getId());
		assertEquals(1, viewable[0].getMemberCount());
		assertEquals(workspaces[1].getId(), viewable[1].getId());

		Template[] templates = service.getTemplates(unit.getId());
		assertEquals(2, templates.length);
		assertEquals("[Project, Team]", Arrays.toString(new String[] { templates[0].getName(), templates[1].getName() }));

		PersonalWorkspaceInfo info = service.getPersonalWorkspaceInfo(workspaces[1].getId());
		assertEquals(user.getId(), info.getEntityId());
		assertEquals(workspaces[1].getId(), info.getWorkspaceId());
		assertNull(info.getLastOpened());
		assertEquals("[Participant]", Arrays.toString(info.getRoles()));
	}

	@Test
	public void lockAndReactionOfAWorkspaceFileThroughTheAssistantsClient() throws Exception {
		// the user puts a file into a workspace and locks it, as a WebDAV PUT and LOCK do
		final Date inAnHour = new Date(System.currentTimeMillis() + 3600000);
		final IFile file = asUser(new Callable<IFile>() {
			public IFile call() throws Exception {
				IDirectory root = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspaces[0]).getDirectory();
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(root, "plan.txt", inAnHour, false, user));
				IFile file = root.createFile("plan.txt", new ByteArrayInputStream("plan".getBytes("UTF-8")));
				ServiceLocator.getService(FileFileSystemLocker.class).createLock(
						ServiceLocator.getService(LockFactory.class).createFileLock(file, inAnHour, true, user), false);
				return file;
			}
		});
		FileSystemObjectLock[] locks = services.getFileSystemLockingService().getFileLocks(file.getId());
		assertEquals(1, locks.length);
		assertEquals(user.getDisplayName(), locks[0].getOwner());
		assertTrue(locks[0].isExclusive());
		assertEquals(inAnHour.getTime() / 1000, locks[0].getExpirationDate().getTimeInMillis() / 1000);

		final int reaction = services.getFileReactionService().addReaction(file.getId(), null, "Agreed.");
		asUser(new Callable<Void>() {
			public Void call() throws Exception {
				FileReaction[] reactions = ServiceLocator.getService(FileReactionFactory.class).getReactions(file);
				assertEquals(1, reactions.length);
				assertEquals(reaction, reactions[0].getId());
				assertEquals("Agreed.", reactions[0].getContents());
				assertEquals(user.getId(), reactions[0].getCreator().getId());
				return null;
			}
		});
	}
}
