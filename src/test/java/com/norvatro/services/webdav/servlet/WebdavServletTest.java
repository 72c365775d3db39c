package com.norvatro.services.webdav.servlet;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceMemberAccessTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.domain.IDomainObject;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.statistics.FileDownloadStatisticsService;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.PrivilegedServiceImpl;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper.CopyType;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.server.BaseServer;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * A WebDAV client against WebdavServlet, served at its web.xml path with its init-params behind the
 * filters web.xml puts there (the test begins behind the licence check), on a workspace whose
 * owner holds the Administrator role on its files and whose other members are a Guest and a Participant.
 */
public class WebdavServletTest {
	private static HttpServer jetty;
	private static String base;
	private static IMount mount;

	@BeforeClass
	public static void startServer() throws Exception {
		BaseServer server = TestServer.serverBehindLicenceCheck(UserManagement.class, NotificationPlugin.class, ContentManagement.class, FileSystem.class);
		// as BaseServer.registerListeners: the file system's veto listener takes a deleted file's download statistics with it
		server.getStartedPlugin(FileSystem.class).registerVetoListeners();
		new PrivilegedServiceImpl().doPrivileged(new Callable<Void>() {
			public Void call() throws Exception {
				TransactionManager.begin();
				UnitImpl unit = TestServer.createUnit("Dav unit");
				UserImpl owner = WorkspaceMemberAccessTest.user(unit, "davowner");
				UserImpl guest = WorkspaceMemberAccessTest.user(unit, "davguest");
				UserImpl participant = WorkspaceMemberAccessTest.user(unit, "davpart");
				mount = workspace(unit, "Team files", owner, guest, participant);
				role(mount, owner, "Administrator", 3);
				role(mount, guest, "Guest", 5);
				role(mount, participant, "Participant", 4);
				TransactionManager.commit();
				return null;
			}
		});
		jetty = TestServer.serveBehindFilters("webdav", WebdavServlet.class, "readonly", "false");
		base = "http://127.0.0.1:" + jetty.getListeners()[0].getPort() + "/ctx/webdav/Team%20files/";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (jetty != null) jetty.stop();
	}

	/** A workspace of the owner, of the Team template, with its file-system mount; owner and members are its members. Returns the mount. */
	public static IMount workspace(UnitImpl unit, String name, UserImpl owner, UserImpl... members) throws Exception {
		WorkspaceImpl workspace = new WorkspaceImpl();
		workspace.setDisplayName(name);
		workspace.setActive(true);
		TestServer.workspaceWithRootMount(workspace, unit, owner, "Team", null);
		workspace.addMember(owner, Collections.<Role>emptyList());
		for (UserImpl member : members) {
			workspace.addMember(member, Collections.<Role>emptyList());
		}
		return WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace);
	}

	/** The user's role on the workspace's files, copied down to what is made in them. */
	public static void role(IMount mount, UserImpl user, String name, int id) throws Exception {
		Role role = RoleFactory.getInstance().getRole(id);
		assertEquals(name, role.getName());
		ServiceLocator.getService(SecurityProvider.class).getRoleMapper().addRoleMapping(
				new RoleMappingImpl(user, role, (IDomainObject) mount), CopyType.ONE_ROLE);
	}

	private static HttpClient client(String login) {
		HttpClient client = new HttpClient();
		client.getParams().setAuthenticationPreemptive(true);
		client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(login, "s3cret!"));
		return client;
	}

	/** A WebDAV method that commons-httpclient has no class for. */
	private static class DavMethod extends EntityEnclosingMethod {
		private final String name;

		DavMethod(String name, String uri, String xml, String... headers) throws Exception {
			super(uri);
			this.name = name;
			if (xml != null) {
				setRequestEntity(new StringRequestEntity(xml, "text/xml", "UTF-8"));
			}
			for (int i = 0; i < headers.length; i += 2) {
				setRequestHeader(headers[i], headers[i + 1]);
			}
		}

		@Override
		public String getName() {
			return name;
		}
	}

	private static PutMethod put(String uri, String text, String... headers) throws Exception {
		PutMethod put = new PutMethod(uri);
		put.setRequestEntity(new StringRequestEntity(text, "text/plain", "UTF-8"));
		for (int i = 0; i < headers.length; i += 2) {
			put.setRequestHeader(headers[i], headers[i + 1]);
		}
		return put;
	}

	/** Runs the request, checks its status and returns the response's body. */
	private static String call(HttpClient client, HttpMethod method, int status) throws Exception {
		try {
			assertEquals(method.getName() + " " + method.getURI(), status, client.executeMethod(method));
			return method.getResponseBodyAsString();
		} finally {
			method.releaseConnection();
		}
	}

	private static Document xml(String text) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	private static String dav(Document document, String name, int index) {
		NodeList nodes = document.getElementsByTagNameNS("DAV:", name);
		return nodes.getLength() > index ? nodes.item(index).getTextContent().trim() : null;
	}

	@Test
	public void fileLifeCycleOverWebdav() throws Exception {
		HttpClient owner = client("davowner");
		call(owner, new DavMethod("MKCOL", base + "Reports", null), 201);
		call(owner, put(base + "Reports/plan.txt", "first plan"), 201);
		assertEquals("first plan", call(owner, new GetMethod(base + "Reports/plan.txt"), 200));

		Document file = xml(call(owner, new DavMethod("PROPFIND", base + "Reports/plan.txt", null, "Depth", "0"), 207));
		assertEquals(1, file.getElementsByTagNameNS("DAV:", "response").getLength());
		assertEquals("plan.txt", dav(file, "displayname", 0));
		assertEquals("10", dav(file, "getcontentlength", 0));
		Document folder = xml(call(owner, new DavMethod("PROPFIND", base + "Reports", null, "Depth", "1"), 207));
		assertEquals("/ctx/webdav/Team%20files/Reports", dav(folder, "href", 0));
		assertEquals("/ctx/webdav/Team%20files/Reports/plan.txt", dav(folder, "href", 1));
		assertEquals(1, folder.getElementsByTagNameNS("DAV:", "collection").getLength());

		// a name locked before its first PUT (lock-null) is listed as a locked resource, not a folder
		String lockInfo = "<D:lockinfo xmlns:D=\"DAV:\"><D:lockscope><D:exclusive/></D:lockscope>"
				+ "<D:locktype><D:write/></D:locktype><D:owner>davowner</D:owner></D:lockinfo>";
		DavMethod nullLock = new DavMethod("LOCK", base + "Reports/new.txt", lockInfo, "Timeout", "Second-600");
		call(owner, nullLock, 200);
		Document lockNull = xml(call(owner, new DavMethod("PROPFIND", base + "Reports/new.txt", null, "Depth", "1"), 207));
		assertEquals(0, lockNull.getElementsByTagNameNS("DAV:", "collection").getLength());
		assertEquals(1, lockNull.getElementsByTagNameNS("DAV:", "lockdiscovery").getLength());
		call(owner, new DavMethod("UNLOCK", base + "Reports/new.txt", null, "Lock-Token", nullLock.getResponseHeader("Lock-Token").getValue()), 204);

		// under the client's lock the second PUT stays checked out until UNLOCK checks it in
		DavMethod lock = new DavMethod("LOCK", base + "Reports/plan.txt", lockInfo, "Timeout", "Second-600");
		String locked = call(owner, lock, 200);
		String token = lock.getResponseHeader("Lock-Token").getValue();
		assertEquals(token, "<" + dav(xml(locked), "href", 0) + ">");
		assertEquals(token, "<" + dav(xml(call(owner, new DavMethod("PROPFIND", base + "Reports/plan.txt",
				"<D:propfind xmlns:D=\"DAV:\"><D:prop><D:lockdiscovery/></D:prop></D:propfind>", "Depth", "0"), 207)), "href", 1) + ">");
		call(owner, put(base + "Reports/plan.txt", "second plan", "If", "(" + token + ")"), 204);
		call(owner, new DavMethod("UNLOCK", base + "Reports/plan.txt", null, "Lock-Token", token), 204);
		assertEquals("second plan", call(owner, new GetMethod(base + "Reports/plan.txt"), 200));
		final IFile plan = asSystem(new Callable<IFile>() {
			public IFile call() {
				return mount.getDirectory().getSubDirectory("Reports").getFile("plan.txt");
			}
		});
		asSystem(new Callable<Void>() {
			public Void call() throws Exception {
				assertEquals(2, WebdavServlet.getVersionedStorage().getVersions(plan).length);
				assertEquals(11, WebdavServlet.getVersionedStorage().getSize(WebdavServlet.getVersionedStorage().getCheckedInVersion(plan)));
				return null;
			}
		});

		call(owner, new DavMethod("MOVE", base + "Reports/plan.txt", null, "Destination", base + "plan.txt"), 201);
		call(owner, new GetMethod(base + "Reports/plan.txt"), 405);
		assertEquals("second plan", call(owner, new GetMethod(base + "plan.txt"), 200));
		final FileDownloadStatisticsService statistics = FileSystem.getInstance().getDownloadStatisticsService();
		Callable<Long> downloads = new Callable<Long>() {
			public Long call() throws Exception {
				return statistics.getDownloadCount(plan);
			}
		};
		assertTrue(asSystem(downloads) > 0);
		call(owner, new DavMethod("DELETE", base + "plan.txt", null), 204);
		assertEquals(0, (long) asSystem(downloads));
		assertNull(asSystem(new Callable<IFile>() {
			public IFile call() {
				return mount.getDirectory().getFile("plan.txt");
			}
		}));
	}

	/** A MOVE into another folder under a new name leaves the file there under that name. */
	@Test
	public void moveIntoAnotherFolderTakesTheDestinationName() throws Exception {
		HttpClient owner = client("davowner");
		call(owner, new DavMethod("MKCOL", base + "Archive", null), 201);
		call(owner, put(base + "draft.txt", "the draft"), 201);
		call(owner, new DavMethod("MOVE", base + "draft.txt", null, "Destination", base + "Archive/final.txt"), 201);
		assertEquals("the draft", call(owner, new GetMethod(base + "Archive/final.txt"), 200));
	}

	/**
	 * A folder the user may not write: the Guest may read the workspace folder but has no file-add on
	 * it, as the server tells a WebDAV client, and a PUT there is refused (the woven FILE_ADD check of
	 * DefaultDirectory.createFile) and makes no file.
	 */
	@Test
	public void guestMayNotPutIntoTheWorkspaceFolder() throws Exception {
		call(client("davguest"), put(base + "guest.txt", "guest text"), 500);
		assertNull(asSystem(new Callable<IFile>() {
			public IFile call() {
				return mount.getDirectory().getFile("guest.txt");
			}
		}));
		String privileges = "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:current-user-privilege-set/></D:prop></D:propfind>";
		Document guest = xml(call(client("davguest"), new DavMethod("PROPFIND", base, privileges, "Depth", "0"), 207));
		assertEquals(1, guest.getElementsByTagNameNS("WIS:", "file-system-object-contents-view").getLength());
		assertEquals(0, guest.getElementsByTagNameNS("WIS:", "file-add").getLength());
		Document owner = xml(call(client("davowner"), new DavMethod("PROPFIND", base, privileges, "Depth", "0"), 207));
		assertEquals(1, owner.getElementsByTagNameNS("WIS:", "file-add").getLength());
	}

	/**
	 * A Participant saves a new version over an existing file, and each version reads back whole with
	 * its own size; a Guest's save is refused and leaves the file whole.
	 */
	@Test
	public void participantSavesANewVersionAndARefusedSaveLeavesTheFileWhole() throws Exception {
		String first = "minutes of the first team meeting";
		call(client("davowner"), put(base + "minutes.txt", first), 201);
		HttpClient participant = client("davpart");
		call(participant, put(base + "minutes.txt", "new minutes"), 204);
		assertEquals(first, call(participant, version(base + "minutes.txt", 0), 200));
		assertEquals("new minutes", call(participant, version(base + "minutes.txt", 1), 200));
		call(client("davguest"), put(base + "minutes.txt", "guest"), 500);
		assertEquals("new minutes", call(client("davguest"), new GetMethod(base + "minutes.txt"), 200));
		assertEquals(first, call(client("davguest"), version(base + "minutes.txt", 0), 200));
	}

	private static GetMethod version(String uri, int minor) {
		GetMethod get = new GetMethod(uri);
		get.setRequestHeader(WebdavServlet.VERSION_MAJOR, "1");
		get.setRequestHeader(WebdavServlet.VERSION_MINOR, Integer.toString(minor));
		return get;
	}

	private static <T> T asSystem(Callable<T> job) throws Exception {
		return new PrivilegedServiceImpl().doPrivileged(job);
	}
}
