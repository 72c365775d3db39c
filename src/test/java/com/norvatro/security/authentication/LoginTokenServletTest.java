package com.norvatro.security.authentication;

import static org.junit.Assert.assertEquals;

import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupFactoryImpl;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserImpl;
import com.norvatro.server.TestServer;
import com.norvatro.services.context.ContextFilter;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.transaction.TransactionTemplate;
import com.norvatro.services.ws.user.LoginTokenService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Dispatcher;
import org.mortbay.jetty.servlet.ServletHttpContext;
import org.mortbay.jetty.servlet.WebApplicationHandler;
import org.mortbay.util.InetAddrPort;

/**
 * Units, groups and users created through the user management plug-in's factories, and a login
 * token handed out by LoginTokenService logged in by a request to LoginTokenServlet, which runs in
 * an embedded Jetty behind the filters web.xml puts before it after LicenseFilter.
 */
public class LoginTokenServletTest {
	private static Server jetty;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.serverBehindLicenceCheck(UserManagement.class);
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = free.getLocalPort();
		free.close();
		jetty = new Server();
		jetty.addListener(new InetAddrPort("127.0.0.1", port));
		WebApplicationHandler handler = new WebApplicationHandler();
		((ServletHttpContext) jetty.getContext("/")).addHandler(handler);
		handler.defineFilter("ContextFilter", ContextFilter.class.getName());
		handler.defineFilter("AuthenticationFilter", AuthenticationFilter.class.getName()).setInitParameter("forceAuthentication", "true");
		handler.addFilterPathMapping("/loginToken/*", "ContextFilter", Dispatcher.__DEFAULT);
		handler.addFilterPathMapping("/loginToken/*", "AuthenticationFilter", Dispatcher.__DEFAULT);
		handler.addServlet("LoginTokenServlet", "/loginToken/*", LoginTokenServlet.class.getName());
		jetty.start();
		base = "http://127.0.0.1:" + port + "/loginToken/";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		jetty.stop();
	}

	@Test
	public void createUnitGroupAndUserThenLogInWithLoginToken() throws Exception {
		// created in one transaction, as the program's callers run the factories
		final UnitImpl unit = new UnitImpl();
		final GroupImpl group = new GroupImpl();
		final UserImpl user = new UserImpl();
		new TransactionTemplate(Executors.defaultThreadFactory()).execute(new Callable<Void>() {
			public Void call() throws Exception {
				unit.setName("Research");
				unit.setActive(true);
				UnitFactoryImpl.getInstance().createUnit(unit);
				group.setName("Reviewers");
				group.setUnit(unit);
				GroupFactoryImpl.getInstance().createGroup(group);
				user.setLoginName("rlee");
				user.setLastName("Lee");
				user.setEmail("rlee@example.org");
				user.setPassword("s3cret!");
				user.setActive(true);
				user.setUnit(unit);
				UserFactoryImpl.getInstance().createUser(user);
				group.addMember(user);
				return null;
			}
		});

		Group stored = GroupFactoryImpl.getInstance().getGroup(group.getId());
		assertEquals("Reviewers", stored.getName());
		assertEquals(unit.getId(), stored.getUnit().getId());
		assertEquals(Collections.<Entity>singletonList(user), stored.getMembers());
		assertEquals(group.getId(), user.getMemberships()[0].getId());

		// the logged-in user's client asks LoginTokenService for a token ...
		AuthFactory.login("rlee", "s3cret!");
		String token = new LoginTokenService().createLoginToken();
		RequestContext.destroy();
		// ... and a request carrying it is logged in as that user, once
		HttpURLConnection connection = get("create?loginToken=" + token);
		assertEquals(200, connection.getResponseCode());
		String next = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).readLine();
		assertEquals(user.getId(), AuthFactory.getAuthTokenFromLoginToken(next).getUser().getId());
		assertEquals(401, get("create?loginToken=" + token).getResponseCode());
		assertEquals(401, get("create?loginToken=unknown").getResponseCode());
	}

	private static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL(base + path).openConnection();
	}
}
