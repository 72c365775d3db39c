package com.norvatro.plugins.contentmanagement.portlets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObject;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectFactory;
import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.NoCheckSecurityProvider;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SecurityProviderManager;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.ServiceHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.servlet.ServletHttpContext;
import org.mortbay.jetty.servlet.WebApplicationHandler;
import org.mortbay.util.InetAddrPort;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A portlet of the server's own portlet application (WEB-INF/portlet.xml) placed on a page through
 * PortletObjectFactory and rendered through the Pluto portlet container: a request to
 * WisPortletInvokerServlet, which runs in an embedded Jetty on the shipped web application's folder
 * with the servlets web.xml declares for it behind LicenseFilter.
 */
public class PortletPageRenderTest {
	private static final File WEBAPP = new File("src/main/webapp");
	private static final String HELLO_WORLD = "/.HelloWorld";

	private static Server jetty;
	private static String base;
	private static UnitImpl unit;
	private static UserImpl owner;
	private static SecurityProvider checks;

	@BeforeClass
	public static void startServer() throws Exception {
		// the mount factory as the file system plug-in's init registers it, before content management starts
		TestServer.serverBehindLicenceCheck(UserManagement.class);
		ServiceHelper.getInstance().loadService(IMountFactory.class, new MountFactory());
		TestServer.serverBehindLicenceCheck(UserManagement.class, ContentManagement.class);
		// the portlet's rendering, not access: the invoker is served here without the filters that
		// would log a user in, so its requests pass the access checks as securityEnabled="false" makes them
		checks = ServiceLocator.getService(SecurityProviderManager.class).getDefaultProvider();
		ServiceLocator.getService(SecurityProviderManager.class).setDefaultProvider(new NoCheckSecurityProvider());
		unit = TestServer.createUnit("Intranet");
		owner = TestServer.newUser(unit, "pwalker", "Walker", null);
		UserHelper.getUserDao().create(owner);

		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = free.getLocalPort();
		free.close();
		jetty = new Server();
		jetty.addListener(new InetAddrPort("127.0.0.1", port));
		ServletHttpContext context = (ServletHttpContext) jetty.getContext("/");
		context.setResourceBase(WEBAPP.getAbsolutePath());
		WebApplicationHandler handler = new WebApplicationHandler();
		context.addHandler(handler);
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEBAPP, "WEB-INF/web.xml"));
		addServlet(handler, webXml, "WisPortletInvokerServlet");
		addServlet(handler, webXml, "HelloWorld");
		jetty.start();
		base = "http://127.0.0.1:" + port;

		// the invoker's start-up task loads the portlet applications web.xml names
		for (int i = 0; i < 100 && WisPortletHandler.getInstance().getPortletDefinition(new ObjectIDImpl(HELLO_WORLD)) == null; i++) {
			Thread.sleep(100);
		}
	}

	/** Declares a servlet of the shipped web.xml in the handler as web.xml declares it. */
	private static void addServlet(WebApplicationHandler handler, Document webXml, String name) {
		String className = null;
		String pattern = null;
		NodeList servlets = webXml.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			if (name.equals(text((Element) servlets.item(i), "servlet-name"))) {
				className = text((Element) servlets.item(i), "servlet-class");
			}
		}
		NodeList mappings = webXml.getElementsByTagName("servlet-mapping");
		for (int i = 0; i < mappings.getLength(); i++) {
			if (name.equals(text((Element) mappings.item(i), "servlet-name"))) {
				pattern = text((Element) mappings.item(i), "url-pattern");
			}
		}
		ServletHolder holder = handler.addServlet(name, pattern, className);
		for (int i = 0; i < servlets.getLength(); i++) {
			Element servlet = (Element) servlets.item(i);
			if (!name.equals(text(servlet, "servlet-name"))) continue;
			NodeList params = servlet.getElementsByTagName("init-param");
			for (int j = 0; j < params.getLength(); j++) {
				holder.setInitParameter(text((Element) params.item(j), "param-name"), text((Element) params.item(j), "param-value"));
			}
			if (servlet.getElementsByTagName("load-on-startup").getLength() > 0) {
				holder.setInitOrder(Integer.parseInt(text(servlet, "load-on-startup")));
			}
		}
	}

	private static String text(Element element, String name) {
		return element.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServiceLocator.getService(SecurityProviderManager.class).setDefaultProvider(checks);
		if (jetty != null) jetty.stop();
	}

	@Test
	public void pageWithPortletRendersThroughPortletContainer() throws Exception {
		assertNotNull("portlet application loaded", WisPortletHandler.getInstance().getPortletDefinition(new ObjectIDImpl(HELLO_WORLD)));
		// the page and its portlet object made as the system, in one transaction
		final WorkspaceTemplate[] template = new WorkspaceTemplate[1];
		final PortletObject portlet = TestServer.asSystemInTransaction(new Callable<PortletObject>() {
			public PortletObject call() throws Exception {
				template[0] = WorkspaceTemplateFactoryImpl.getInstance().createWorkspaceTemplate(unit, owner, "Team", "A team");
				return PortletObjectFactory.getInstance().createObject(template[0].getTopPage(), "Greeting", HELLO_WORLD);
			}
		});

		IWisObject[] onPage = WorkspaceTemplateFactoryImpl.getInstance().getWorkspaceTemplate(template[0].getId()).getTopPage().getObjects(false);
		assertArrayEquals(new IWisObject[] { portlet }, onPage);
		assertEquals(HELLO_WORLD, ((PortletObject) onPage[0]).getType().getCode());

		HttpURLConnection connection = (HttpURLConnection) new URL(base + "/portlets/" + WisPortletHandler.WORKBASE_PORTLET_CONTAINER + "/"
				+ portlet.getId() + "/mode=view/state=normal").openConnection();
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		assertEquals("<html><head></head><body><h1>Hello World</h1></body></html>", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}
}
