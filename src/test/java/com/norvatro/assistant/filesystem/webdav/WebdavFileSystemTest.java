package com.norvatro.assistant.filesystem.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.ws.User;
import com.norvatro.assistant.filesystem.afs.api.FileSystemLockConflictException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.filesystem.webdav.client.CachedDAVClient;
import com.norvatro.assistant.filesystem.webdav.client.DAVClientFactory;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.services.ServiceLocator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.webdav.client.DAVClient;
import org.eclipse.webdav.client.RemoteDAVClient;
import org.eclipse.webdav.client.WebDAVFactory;
import org.eclipse.webdav.http.client.HttpClient;
import org.eclipse.webdav.internal.kernel.Locator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The assistant's WebDAV file system against a small DAV server that answers the way the
 * project's WebdavServlet writes (DAV: as default namespace, WIS: properties under "W:").
 */
public class WebdavFileSystemTest {
	private static final String FILE = "/dav/docs/report%201.odt";
	private static final String MS = "<multistatus xmlns=\"DAV:\" xmlns:W=\"WIS:\">";

	/** "METHOD path" to status, body and Lock-Token header (or null). */
	private final Map<String, String[]> answers = new HashMap<String, String[]>();
	/** "METHOD path" followed by the headers and body asked for in the test. */
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;
	private String base;
	private DAVClientFactory factory;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath();
				requests.add(key + " depth=" + exchange.getRequestHeaders().getFirst("Depth") + " timeout="
						+ exchange.getRequestHeaders().getFirst("Timeout") + " lock-token=" + exchange.getRequestHeaders().getFirst("Lock-Token")
						+ " version=" + exchange.getRequestHeaders().getFirst("Version-major") + "." + exchange.getRequestHeaders().getFirst("Version-minor")
						+ " " + read(exchange.getRequestBody()));
				String[] answer = answers.containsKey(key) ? answers.get(key) : new String[] { "404", "" };
				if (answer.length > 2) {
					exchange.getResponseHeaders().add("Lock-Token", answer[2]);
				}
				byte[] body = answer[1].getBytes("UTF-8");
				exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		answers.put("PROPFIND /dav/", new String[] { "207", MS + "<response><href>/dav/</href><propstat><prop><resourcetype><collection/>"
				+ "</resourcetype></prop><status>HTTP/1.1 200 OK</status></propstat></response><response><href>" + base + "/dav/docs/</href>"
				+ "<propstat><prop><resourcetype><collection/></resourcetype><current-user-privilege-set><privilege><W:directory-add/>"
				+ "<W:file-add/></privilege></current-user-privilege-set></prop><status>HTTP/1.1 200 OK</status></propstat></response>"
				+ "<response><href>/dav/My%20Files/</href><propstat><prop><resourcetype><collection/></resourcetype></prop>"
				+ "<status>HTTP/1.1 200 OK</status></propstat><propstat><prop><W:id/></prop><status>HTTP/1.1 404 Not Found</status>"
				+ "</propstat></response></multistatus>" });
		answers.put("PROPFIND " + FILE, new String[] { "207", MS + "<response><href>" + FILE + "</href><propstat><prop><resourcetype/>"
				+ "<W:version-discovery><W:version><W:id>1.0</W:id><W:creator>anna</W:creator><W:created>Mon, 02 Mar 2009 10:00:00 GMT</W:created>"
				+ "<W:size>10</W:size></W:version><W:version><W:id>1.1</W:id><W:creator>bert</W:creator>"
				+ "<W:created>Tue, 03 Mar 2009 10:00:00 GMT</W:created><W:published/><W:size>1234</W:size></W:version></W:version-discovery>"
				+ "<lockdiscovery><activelock><locktype><write/></locktype><lockscope><exclusive/></lockscope><depth>0</depth><owner>bert</owner>"
				+ "<timeout>Second-600</timeout><locktoken><href>opaquelocktoken:b1</href></locktoken>"
				+ "<W:created>Tue, 03 Mar 2009 11:00:00 GMT</W:created></activelock></lockdiscovery></prop>"
				+ "<status>HTTP/1.1 200 OK</status></propstat></response></multistatus>" });
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void useClient(final DAVClient client) {
		factory = new DAVClientFactory() {
			public DAVClient getDAVClient() {
				return client;
			}
		};
	}

	private WebdavFileSystemContainerObject docs() throws Exception {
		WebdavFileSystemRootObject root = new WebdavFileSystemRootObject(new Locator(base + "/dav/", null), factory);
		return (WebdavFileSystemContainerObject) root.getChildByName("docs");
	}

	private WebdavFileSystemFileObject report() throws Exception {
		return new WebdavFileSystemFileObject(new Locator(base + "/dav/docs/report 1.odt", null), docs(), factory);
	}

	/**
	 * Listing a folder asks PROPFIND depth 1 and gives its members (not itself) by their decoded
	 * names; through the cache layer, a folder's rights (WIS: privileges) come from the listing
	 * and a file's properties from its first PROPFIND; a file's size is that of its published
	 * version, and its content is fetched for the version asked.
	 */
	@Test
	public void listsFoldersWithRightsAndReadsFileVersionsAndContent() throws Exception {
		WebDAVFactory davFactory = new WebDAVFactory();
		useClient(new CachedDAVClient(davFactory, new RemoteDAVClient(davFactory, new HttpClient())));
		answers.put("GET " + FILE, new String[] { "200", "hello" });

		WebdavFileSystemRootObject root = new WebdavFileSystemRootObject(new Locator(base + "/dav/", null), factory);
		List<String> names = new ArrayList<String>();
		for (FileSystemObject child : root.getContainers()) {
			names.add(child.getName() + "=" + child.getPath());
		}
		assertEquals("[docs=docs, My Files=My Files]", names.toString());
		assertTrue(requests.get(0), requests.get(0).startsWith("PROPFIND /dav/ depth=1 "));

		WebdavFileSystemContainerObject docs = docs();
		assertTrue(docs.hasPermissions(WorkplacePermission.DIRECTORY_ADD, WorkplacePermission.FILE_ADD));
		assertFalse(docs.hasPermissions(WorkplacePermission.FILE_DELETE));

		WebdavFileSystemFileObject report = report();
		assertEquals("docs/report 1.odt", report.getPath());
		assertEquals(1234L, report.getPublishedVersion().getSize());
		assertEquals(2, report.getVersions().size());
		int propfinds = 0;
		for (String request : requests) {
			assertFalse(request, request.startsWith("PROPFIND /dav/docs/ "));
			propfinds += request.startsWith("PROPFIND " + FILE + " ") ? 1 : 0;
		}
		assertEquals(1, propfinds);
		InputStream content = report.getContent(new FileVersionNumber(1, 0));
		assertEquals("hello", read(content));
		content.close();
		assertTrue(requests.get(requests.size() - 1), requests.get(requests.size() - 1).startsWith("GET " + FILE + " depth=null timeout=null lock-token=null version=1.0 "));
	}

	/**
	 * LOCK sends an exclusive depth-0 lock for the current user and hands out the token without
	 * its brackets; UNLOCK names it in brackets; a lock held by another user is read from
	 * lockdiscovery, and 423 Locked surfaces as the lock-conflict exception.
	 */
	@Test
	public void locksUnlocksAndReportsConflicts() throws Exception {
		User user = new User();
		user.setName("anna");
		ApplicationContext context = new ApplicationContext();
		context.setUser(user);
		ServiceLocator.getInstance().loadService(ApplicationContext.class, context);
		try {
			useClient(new RemoteDAVClient(new WebDAVFactory(), new HttpClient()));
			WebdavFileSystemFileObject report = report();
			answers.put("LOCK " + FILE, new String[] { "200", "", "<opaquelocktoken:a1>" });
			answers.put("UNLOCK " + FILE, new String[] { "204", "" });
			assertEquals("opaquelocktoken:a1", report.lock(3600).getToken());
			String lock = requests.get(requests.size() - 1);
			assertTrue(lock, lock.startsWith("LOCK " + FILE + " depth=0 timeout=Second-3600 "));
			assertTrue(lock, lock.contains("<exclusive/>") && lock.contains("<owner>anna</owner>"));
			report.unlock("opaquelocktoken:a1");
			assertTrue(requests.get(requests.size() - 1).startsWith("UNLOCK " + FILE + " depth=null timeout=null lock-token=<opaquelocktoken:a1> "));

			assertEquals("bert", report.getLockInfo().getLockOwner());
			assertTrue(report.getLockInfo().getTokens().contains("opaquelocktoken:b1"));
			assertFalse(report.isLockedByCurrentUser());

			answers.put("LOCK " + FILE, new String[] { "423", "" });
			try {
				report.lock(60);
				fail("423 must be a lock conflict");
			} catch (FileSystemLockConflictException e) {
				assertEquals(report, e.getObject());
			}
			answers.remove("PROPFIND " + FILE);
			assertFalse(report.exists());
		} finally {
			ServiceLocator.getInstance().unloadService(ApplicationContext.class);
		}
	}

	/**
	 * A deleted folder leaves its parent's folder list, also when that list was read before.
	 */
	@Test
	public void deletedFolderLeavesItsParentsFolderList() throws Exception {
		useClient(new RemoteDAVClient(new WebDAVFactory(), new HttpClient()));
		answers.put("DELETE /dav/docs/", new String[] { "204", "" });
		WebdavFileSystemRootObject root = new WebdavFileSystemRootObject(new Locator(base + "/dav/", null), factory);
		assertEquals(2, root.getContainers().size());
		root.getChildByName("docs").delete();
		assertEquals(1, root.getContainers().size());
		assertEquals("My Files", root.getContainers().get(0).getName());
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
