package com.norvatro.plugins.assistant.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.CmdArguments;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.server.TestServer;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.RequestContext;
import com.norvatro.version.VersionInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.http.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DownloadAssistantServlet and AssistantResourceServlet, mapped as web.xml maps them behind ContextFilter
 * (LicenseFilter left out: the server starts behind its licence check), on the web application with
 * what the build packs into it: the JNLP and the assistant's config.xml name the address the request
 * came in on, and the jars the JNLP names are handed out.
 */
public class DownloadAssistantServletTest {
	private static HttpServer jetty;
	private static String context;
	private static String token;
	private static final XPath XPATH = XPathFactory.newInstance().newXPath();

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, AssistantPlugin.class);
		// as BaseServer.initialize after the check: the war's version becomes the VersionInfo service
		ServiceLocator.getService(WorkplaceServerVersion.class).getWarVersionInfo();
		UnitImpl unit = TestServer.createUnit("Jnlp");
		UserImpl user = TestServer.newUser(unit, "jnlpuser", "Jnlp", "secret");
		UserHelper.getUserDao().create(user);
		AuthFactory.login("jnlpuser", "secret");
		token = SecurityContext.currentToken().requestLoginToken();
		RequestContext.destroy();

		Map<String, Class<? extends Servlet>> servlets = new LinkedHashMap<String, Class<? extends Servlet>>();
		servlets.put("/assistant.jnlp", DownloadAssistantServlet.class);
		servlets.put("/aws/config.xml", DownloadAssistantServlet.class);
		servlets.put("/aws/*", AssistantResourceServlet.class);
		jetty = TestServer.serveBehindFilters(servlets, servlets.keySet());
		context = "http://127.0.0.1:" + jetty.getListeners()[0].getPort() + "/ctx";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (jetty != null) jetty.stop();
	}

	@Test
	public void jnlpAndConfigNameTheServersOwnAddressAndStartTheAssistant() throws Exception {
		Document jnlp = get("/assistant.jnlp?assistantLoginToken=" + token);
		assertEquals(context + "/aws/", XPATH.evaluate("/jnlp/@codebase", jnlp));
		assertEquals(context + "/assistant.jnlp?assistantLoginToken=" + token, XPATH.evaluate("/jnlp/@href", jnlp));
		assertEquals("Workplace Workplace Assistant", XPATH.evaluate("/jnlp/information/title", jnlp));
		assertEquals("com.norvatro.assistant.Starter", XPATH.evaluate("/jnlp/application-desc/@main-class", jnlp));
		VersionInfo version = ServiceLocator.getService(VersionInfo.class);
		assertEquals(AssistantResourceVersion.getVersion(), XPATH.evaluate("/jnlp/resources/jar[@main='true']/@version", jnlp));

		// the arguments as Starter parses them
		String[] args = arguments(jnlp);
		CmdArguments parsed = new CmdArguments(args);
		assertEquals("Norvatro", parsed.getVendor());
		assertEquals("jnlpuser", parsed.getUserName());
		assertEquals(token, parsed.getLoginToken());
		assertEquals("Workplace", parsed.getInstallName());
		assertEquals("support@vendor.example", parsed.getErrorReportEmail());
		assertEquals(0, version.compareTo(parsed.getInstallationVersion()));
		// the server's GUID, kept in its system preferences from the first JNLP on
		assertEquals(ServiceLocator.getService(Install.class).getServerGUID(), parsed.getServerGuid());

		// the config.xml the assistant fetches from the codebase with its token
		Document config = get("/aws/config.xml?assistantLoginToken=" + token);
		assertEquals("127.0.0.1", XPATH.evaluate("/assistant-config/server/host", config));
		assertEquals(String.valueOf(jetty.getListeners()[0].getPort()), XPATH.evaluate("/assistant-config/server/port", config));
		assertEquals("false", XPATH.evaluate("/assistant-config/server/secure", config));
		assertEquals("ctx", XPATH.evaluate("/assistant-config/server/context/path", config));
		assertEquals("en", XPATH.evaluate("/assistant-config/client/locale/language", config));
	}

	@Test
	public void anInvalidLoginTokenIsDroppedFromTheJnlpAndTheConfig() throws Exception {
		Document jnlp = get("/assistant.jnlp?assistantLoginToken=forged");
		assertEquals(context + "/assistant.jnlp", XPATH.evaluate("/jnlp/@href", jnlp));
		List<String> args = Arrays.asList(arguments(jnlp));
		assertFalse(args.toString(), args.toString().contains("forged") || args.toString().contains("-username"));
		assertEquals("", XPATH.evaluate("/assistant-config/client/locale/language", get("/aws/config.xml?assistantLoginToken=forged")));
	}

	/** Java Web Start asks for every jar of the JNLP by the version the JNLP gives it. */
	@Test
	public void everyJarTheJnlpNamesIsHandedOutAtItsVersion() throws Exception {
		NodeList jars = (NodeList) XPATH.evaluate("/jnlp/resources/jar", get("/assistant.jnlp"), XPathConstants.NODESET);
		assertTrue(jars.getLength() > 1);
		for (int i = 0; i < jars.getLength(); i++) {
			Element jar = (Element) jars.item(i);
			HttpURLConnection connection = (HttpURLConnection) new URL(context + "/aws/" + jar.getAttribute("href")
					+ "?version-id=" + jar.getAttribute("version")).openConnection();
			assertEquals(jar.getAttribute("href"), 200, connection.getResponseCode());
			assertEquals("application/x-java-archive", connection.getContentType());
		}
	}

	private static String[] arguments(Document jnlp) throws Exception {
		NodeList nodes = (NodeList) XPATH.evaluate("/jnlp/application-desc/argument", jnlp, XPathConstants.NODESET);
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			args.add(nodes.item(i).getTextContent());
		}
		return args.toArray(new String[args.size()]);
	}

	private static Document get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(context + path).openConnection();
		assertEquals(200, connection.getResponseCode());
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream());
	}
}
