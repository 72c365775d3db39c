package com.norvatro.services.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.comm.ws.AssistantService;
import com.norvatro.assistant.comm.ws.AssistantUpdate;
import com.norvatro.assistant.comm.ws.WebServiceLocator;
import com.norvatro.assistant.config.server.XmlServerConfig;
import com.norvatro.plugins.assistant.AssistantPlugin;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class, AssistantPlugin.class);
		UnitImpl unit = new UnitImpl();
		unit.setName("Soap");
		unit.setActive(true);
		UnitImpl.getUnitDao().create(unit);
		UserImpl user = new UserImpl();
		user.setLoginName("soapuser");
		user.setLastName("Soap");
		user.setEmail("soapuser@example.org");
		user.setPassword("secret");
		user.setActive(true);
		user.setUnit(unit);
		UserHelper.getUserDao().create(user);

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

	@AfterClass
	public static void stopServer() throws Exception {
		if (jetty != null) jetty.stop();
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
}
