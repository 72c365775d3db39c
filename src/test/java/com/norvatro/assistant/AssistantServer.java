package com.norvatro.assistant;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.osgi.services.http.OsgiServlet;
import com.norvatro.plugins.assistant.download.AssistantResourceServlet;
import com.norvatro.plugins.assistant.download.DownloadAssistantServlet;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.searchengine.Searchengine;
import com.norvatro.plugins.searchengine.opensearch.OpenSearchServlet;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.server.TestServer;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.PingServlet;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.webdav.servlet.WebdavServlet;
import com.norvatro.services.ws.WebServicesTest;
import com.norvatro.vetoable.api.EventNotifier;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Servlet;

import org.apache.axis.transport.http.AxisServlet;
import org.mortbay.http.HttpServer;

/**
 * The server as the desktop assistant meets it, behind the licence check: the user (password
 * "secret") with two workspaces (WebServicesTest's set-up), served on localhost at /ctx with the
 * servlets and filters web.xml maps for what the assistant calls (its JNLP, config.xml, usage
 * agreement and jars; its ping and authenticate requests; the SOAP services; the OSGi services and
 * bundles; WebDAV; the OpenSearch search).
 */
public class AssistantServer {
	public final Workspace[] workspaces;
	public final HttpServer jetty;
	/** The web application, http://127.0.0.1:port/ctx */
	public final String context;

	public AssistantServer(String login) throws Exception {
		workspaces = WebServicesTest.userWithTwoWorkspaces("Assistant", login, Searchengine.class);
		// as BaseServer.registerListeners after startPlugins: the search engine indexes what is created
		Searchengine.getInstance().registerVetoListeners();
		Searchengine.getInstance().registerNonVetoListeners();
		// as BaseServer.initialize after the check: the war's version becomes the VersionInfo service
		ServiceLocator.getService(WorkplaceServerVersion.class).getWarVersionInfo();
		Map<String, Class<? extends Servlet>> servlets = new LinkedHashMap<String, Class<? extends Servlet>>();
		servlets.put("/assistant.jnlp", DownloadAssistantServlet.class);
		servlets.put("/aws/config.xml", DownloadAssistantServlet.class);
		servlets.put("/license.txt", DownloadAssistantServlet.class);
		servlets.put("/aws/*", AssistantResourceServlet.class);
		servlets.put("/anonymous/ping/*", PingServlet.class);
		servlets.put("/authenticate", PingServlet.class);
		servlets.put("/services/*", AxisServlet.class);
		servlets.put("/osgi/*", OsgiServlet.class);
		servlets.put("/webdav/*", WebdavServlet.class);
		servlets.put("/search/*", OpenSearchServlet.class);
		// anonymous where web.xml maps no AuthenticationFilter
		Set<String> anonymous = new HashSet<String>(servlets.keySet());
		anonymous.removeAll(TestServer.filterPatterns("AuthenticationFilter"));
		jetty = TestServer.serveBehindFilters(servlets, anonymous, "readonly", "false");
		context = "http://127.0.0.1:" + jetty.getListeners()[0].getPort() + "/ctx";
	}

	/** Stops serving; the search engine stops listening, as SearchengineIndexingTest leaves it. */
	public void stop() throws Exception {
		jetty.stop();
		EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
		notifier.removeVetoListener(Searchengine.getInstance());
		notifier.removeNonVetoListener(Searchengine.getInstance());
		Searchengine.getInstance().stop();
	}

	/** A new file of the user at the top of the workspace, as a WebDAV PUT creates it; indexed once the search engine is through its queue. */
	public IFile createFile(final Workspace workspace, final String name, final String text) throws Exception {
		IFile file = WebServicesTest.asUser(new Callable<IFile>() {
			public IFile call() throws Exception {
				IDirectory root = WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(workspace).getDirectory();
				ServiceLocator.getService(NullFileSystemLocker.class).createLock(new NullFileSystemObjectLock(root, name,
						new Date(System.currentTimeMillis() + 60000), false, UserContext.currentUser()));
				return root.createFile(name, new ByteArrayInputStream(text.getBytes("UTF-8")));
			}
		});
		long deadline = System.currentTimeMillis() + 30000;
		while (((Number) QueryExecuter.executeScalar("SELECT count(*) FROM se_documentqueue")).longValue() > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		return file;
	}

	/** A login token of the user, as the server's pages put into the JNLP link. */
	public static String loginToken(String login) throws Exception {
		AuthFactory.login(login, "secret");
		try {
			return SecurityContext.currentToken().requestLoginToken();
		} finally {
			RequestContext.destroy();
		}
	}
}
